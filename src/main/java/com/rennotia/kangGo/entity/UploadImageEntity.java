/*
 * Pairs a form field key with the File to upload under it, as passed to KGMultipartRequest.
 */
package com.rennotia.kangGo.entity;

import java.io.File;

/**
 * 图片上传
 */
public class UploadImageEntity {
	public String paramsKey;
	public File paramsValue;
}
