package app.text.on.pic.effphoto.filters;

abstract public interface RecyclListener {
    /**
     * mID is a drawable id, or a row position when type is PhotoStatus.TXTFORMAT.
     */
    void onRecyclSelected(int mID,int type);
}
