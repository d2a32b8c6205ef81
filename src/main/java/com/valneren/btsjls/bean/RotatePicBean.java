/*
 * Plain public String fields for one rotating-picture entry, with no behavior.
 */
package com.valneren.btsjls.bean;

public class RotatePicBean {
    public String thumb;
    public String ad_id;
    public String status;
    public String ad_name;
    public String ad_content;


}
