/*
 * Holds one file to upload along with its display name, form field name and content type. Of
 * these, only the File itself can be read back out.
 */
package com.sytera.d8.tools;

import java.io.File;

/**
 * 上传的文件: 文件名、文件、表单字段名、内容类型
 */
public class FormFile {

	private String filename;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}
}
