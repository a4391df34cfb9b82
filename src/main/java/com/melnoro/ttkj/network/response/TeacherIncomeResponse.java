/*
 * Holds the teacher/income reply: status and the two income sums at the top level, plus a list of
 * income entries, each with its time, subject and price.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * teacher/income: status "0" means ok; week is this week's income, total the whole income.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherIncomeResponse {

    private String status;
    private int week;
    private int total;
    private List<LstIncomeBean> lstIncome;

    public String getStatus() {
        return status;
    }

    public int getWeek() {
        return week;
    }

    public int getTotal() {
        return total;
    }

    public List<LstIncomeBean> getLstIncome() {
        return lstIncome;
    }

    /**
     * One income entry; ordertime is in epoch milliseconds.
     */
    public static class LstIncomeBean {

        /**
         * A long is needed because epoch milliseconds, about 1.5 trillion, exceed the int maximum
         * of about 2.1 billion.
         */
        private long ordertime;
        private String subject;
        private int price;

        public long getOrdertime() {
            return ordertime;
        }

        public String getSubject() {
            return subject;
        }

        public int getPrice() {
            return price;
        }
    }
}
