package model;

import java.io.Serializable;
import java.util.List;

// tracking urls of one campaign, by event
public class ReportInfo implements Serializable {
    public List<String> showTracking;
    public List<String> clickTracking;
    public List<String> videoAutoPlayTracking;
    public List<String> videoBreakTracking;
    public List<String> videoOverTracking;
}
