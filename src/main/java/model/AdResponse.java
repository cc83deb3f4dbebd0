package model;

import java.util.List;

public class AdResponse {
    public List<AdCampaign> ads;
}
