package t;

public class AdSize {
    public float width;
    public float height;
}
