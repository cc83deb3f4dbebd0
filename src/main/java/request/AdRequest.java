package request;

public class AdRequest {
    public String unitId;
    public float bidFloor;
    public int adType;
    public int bidType;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "AdRequest{unitId='" + unitId + "', adType=" + adType + ", bidType=" + bidType
                + ", bidFloor=" + bidFloor + ", width=" + width + ", height=" + height + "}";
    }
}
