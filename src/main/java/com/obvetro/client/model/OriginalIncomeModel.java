/*
 * Holds an income summary: a status code, three totals kept as Strings, and a list of IncomeModel
 * entries, with plain accessors only.
 */
package com.obvetro.client.model;

import java.util.List;

public class OriginalIncomeModel {

    private int status;
    /**
     * The totals are Strings, so this class does no arithmetic or formatting and returns them
     * exactly as set.
     */
    private String historyTotalIncome;
    private String budgetTotalIncome;
    private String totalRevenue;
    /**
     * list is null until setList is called, and setList stores the caller's list itself.
     */
    private List<IncomeModel> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHistoryTotalIncome() {
        return historyTotalIncome;
    }

    public void setHistoryTotalIncome(String historyTotalIncome) {
        this.historyTotalIncome = historyTotalIncome;
    }

    public String getBudgetTotalIncome() {
        return budgetTotalIncome;
    }

    public void setBudgetTotalIncome(String budgetTotalIncome) {
        this.budgetTotalIncome = budgetTotalIncome;
    }

    public String getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(String totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public List<IncomeModel> getList() {
        return list;
    }

    public void setList(List<IncomeModel> list) {
        this.list = list;
    }
}
