/*
 * Holds shared constants for the image slider: album name, grid column count, grid padding and
 * accepted file extensions.
 */
package app.text.on.pic.effphoto.imageslider;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

	public static final String PHOTO_ALBUM = "Text_on_pic";

	public static final int NUM_OF_COLUMNS = 3;

	// Gridview image padding
	public static final int GRID_PADDING = 8;

	// supported file formats
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
}
