package app.text.on.pic.effphoto.viewmodel;

/**
 * Where a layer sits on the picture: x and y are its top-left corner as fractions of the canvas,
 * with its rotation, its scale and whether it is flipped.
 */
public class Layer {
    private float x;
    private float y;
    private float rotationInDegrees;
    private float scale = 1f;
    private boolean flipped;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public void setRotationInDegrees(float rotationInDegrees) {
        this.rotationInDegrees = rotationInDegrees;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void flip() {
        flipped = !flipped;
    }
}
