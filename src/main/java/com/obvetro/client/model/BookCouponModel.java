/*
 * Describes one coupon: its id, type, amount, a best flag, display texts and a use condition with
 * its reach amount. Beside this data it keeps live selected and clickable flags and a separate set
 * of initial flags plus an initial order, which callers fill themselves; nothing in this class
 * copies one set into the other.
 */
package com.obvetro.client.model;

public class BookCouponModel {

	private String name="";
	private String validtime;
	private String info="";
	private boolean isSelected = false;

	/**
	 * Starts true while the live selected flag starts false, so a fresh coupon can be picked until
	 * a caller disables it.
	 */
	private boolean clickable = true;

    private boolean initialSelected = false;

    /**
     * Defaults differ from the live flag: initialClickable starts false although clickable starts
     * true, so reading it before setInitialClickable is called does not reflect the live state.
     */
    private boolean initialClickable = false;
	/**
	 * Holds -1 until setInitialOrder is called, so -1 means no order has been stored yet unless a
	 * caller stores -1 itself.
	 */
	private int initialOrder = -1;

	private int couponid;
	private int type;
	private double amount;
	private int best;
	private String useinfo="";
	private int useconditiontype;
	private String useconditioninfo;
	private double reachamount;
	public int getUseconditiontype() {
		return useconditiontype;
	}
	public void setUseconditiontype(int useconditiontype) {
		this.useconditiontype = useconditiontype;
	}
	public String getUseconditioninfo() {
		return useconditioninfo;
	}
	public void setUseconditioninfo(String useconditioninfo) {
		this.useconditioninfo = useconditioninfo;
	}
	public double getReachamount() {
		return reachamount;
	}
	public void setReachamount(double reachamount) {
		this.reachamount = reachamount;
	}

	public int getInitialOrder() {
		return initialOrder;
	}

	public void setInitialOrder(int initialOrder) {
		this.initialOrder = initialOrder;
	}

	public boolean getInitialClickable() {
		return initialClickable;
	}

	public void setInitialClickable(boolean initialClickable) {
		this.initialClickable = initialClickable;
	}

	public boolean getInitialSelected() {
        return initialSelected;
    }

    public void setInitialSelected(boolean initialSelected) {
        this.initialSelected = initialSelected;
    }

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getUseinfo() {
		return useinfo;
	}

	public void setUseinfo(String useinfo) {
		this.useinfo = useinfo;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	public int getCouponid() {
		return couponid;
	}
	public void setCouponid(int couponid) {
		this.couponid = couponid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValidtime() {
		return validtime;
	}

	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	public int getBest() {
		return best;
	}
	public void setBest(int best) {
		this.best = best;
	}
}
