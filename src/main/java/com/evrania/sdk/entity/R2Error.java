package com.evrania.sdk.entity;

/**
 * An error code (the server's, or one the SDK makes such as "-404") with its description.
 */
public class R2Error {

    private String code;
    private String desc;

    public R2Error() {
    }

    public R2Error(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "R2Error{code=" + code + ", desc=" + desc + "}";
    }
}
