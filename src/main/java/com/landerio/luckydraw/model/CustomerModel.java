package com.landerio.luckydraw.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerModel {
    /**
     * Gson maps the JSON key "result" to this list, and "success", "id" and "msg" to each Result's fields.
     */
    @SerializedName("result")
    private List<Result> result;

    /**
     * null when the response has no "result" key.
     */
    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("success")
        private int success;
        @SerializedName("id")
        private String id;
        @SerializedName("msg")
        private String msg;

        /**
         * 0 when the JSON lacks "success", because Gson leaves the int at its default.
         */
        public int getSuccess() {
            return success;
        }

        public String getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }
    }
}
