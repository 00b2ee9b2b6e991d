// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core;

import org.apache.commons.vfs.FileObject;

public class ResultFile {
	public static final int FILE_TYPE_GENERAL = 0;

	private final FileObject file;
	private String comment;

	/**
	 * Drops type and origins, which Kettle's ResultFile keeps.
	 */
	public ResultFile(int type, FileObject file, String originParent, String origin) {
		this.file = file;
	}

	public FileObject getFile() {
		return file;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
