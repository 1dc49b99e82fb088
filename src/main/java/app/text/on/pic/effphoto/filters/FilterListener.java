/*
 * Callback that receives the PhotoFilter value chosen for the photo.
 */
package app.text.on.pic.effphoto.filters;

abstract public interface FilterListener {
    void onFilterSelected(PhotoFilter photoFilter);
}
