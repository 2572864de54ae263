package com.app.model.form;

import java.io.Serializable;

/**
 * 详情页提交的请求
 */
public class RequestForm implements Serializable {
}
