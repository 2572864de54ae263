package com.app.model.protocol;

/**
 * 只有错误码和提示的返回
 */
public class GeneralResultP extends BaseProtocol {
}
