/*
 * Carries the parameters of one ad request slot, created through the nested Build class whose
 * setters each return the builder for chaining. build copies the five fields into a new slot, so
 * changing the builder afterwards does not alter slots already built. Unless set, bidType comes
 * from AdType.BidType.BID, width, height and bidFloor are zero, and unitId is null.
 */
package com.android.mosken.ad;

import com.android.mosken.adtemplate.base.AdType;

public class MosAdSlot {
    public String unitId;
    public int bidType;
    public int width;
    public int height = 0;
    public float bidFloor = 0;


    private MosAdSlot() {

    }

    public static class Build {
        public String unitId;
        public float bidFloor;
        public int bidType = AdType.BidType.BID;
        public int width;
        public int height;

        public Build setBid_type(int bidtype) {
            this.bidType = bidtype;
            return this;
        }

        public Build setBidfloor(float price) {
            bidFloor = price;
            return this;
        }

        public Build setWidth(int width) {
            this.width = width;
            return this;
        }

        public Build setHeight(int height) {
            this.height = height;
            return this;
        }

        public Build setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public MosAdSlot build() {
            MosAdSlot slot = new MosAdSlot();
            slot.width = width;
            slot.height = height;
            slot.bidFloor = bidFloor;
            slot.unitId = unitId;
            slot.bidType = bidType;
            return slot;
        }
    }
}
