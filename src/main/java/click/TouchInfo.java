package click;

public class TouchInfo {
    public final int downX, downY, upX, upY;

    public TouchInfo(int downX, int downY, int upX, int upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }
}
