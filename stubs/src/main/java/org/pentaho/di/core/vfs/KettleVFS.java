// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core.vfs;

import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;

public class KettleVFS {
	public static FileObject getFileObject(String vfsFilename) throws IOException {
		// Only local paths; Kettle also resolves VFS URLs.
		return VFS.getManager().resolveFile(new File(vfsFilename).getAbsolutePath());
	}
}
