package com.sdk.net.http.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A multipart/form-data body built from local files. Each part is named by its remote name, and
 * files are read when the body is sent. getFiles lists the files sent whole (local path to remote
 * name).
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
	private final Charset charset;
	private final Map<String, String> files = new HashMap<String, String>();

	public MultipartEntity(Charset charset) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE, null, charset);
		this.charset = charset;
	}

	/** The file as it is. */
	public void addFile(String path, String name) {
		addPart(name, new FileBody(new File(path)));
		files.put(path, name);
	}

	/** The file packed alone into a zip archive, sent as "<file name>.zip". */
	public void addZipFile(final String path, String name) {
		addPart(name, new DataBody(new File(path).getName() + ".zip") {
			byte[] data() throws IOException {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry(new File(path).getName()));
				zip.write(readBlock(path, 0, -1));
				zip.close();
				return bytes.toByteArray();
			}
		});
		files.put(path, name);
	}

	/** The file's bytes, gzip-compressed. */
	public void addZipData(final String path, String name) {
		addPart(name, new DataBody(new File(path).getName()) {
			byte[] data() throws IOException {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(bytes);
				gzip.write(readBlock(path, 0, -1));
				gzip.close();
				return bytes.toByteArray();
			}
		});
		files.put(path, name);
	}

	/** The file's bytes as a data part. */
	public void addFileData(final String path, String name) {
		addPart(name, new DataBody(new File(path).getName()) {
			byte[] data() throws IOException {
				return readBlock(path, 0, -1);
			}
		});
		files.put(path, name);
	}

	/** length bytes of the file from offset; the file itself is not listed in getFiles. */
	public void addFileBlock(final String path, String name, final int offset, final int length, int retries) {
		addPart(name, new DataBody(new File(path).getName()) {
			byte[] data() throws IOException {
				return readBlock(path, offset, length);
			}
		});
	}

	public void addField(String name, String value) {
		addPart(name, new StringBody(value, org.apache.http.entity.ContentType.create("text/plain", charset)));
	}

	public Map<String, String> getFiles() {
		return files;
	}

	/** A length below 0 reads to the end of the file. */
	private static byte[] readBlock(String path, long offset, int length) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			byte[] block = new byte[length < 0 ? (int) (file.length() - offset) : length];
			file.seek(offset);
			file.readFully(block);
			return block;
		} finally {
			file.close();
		}
	}

	/** A binary part whose bytes are made when the body is written; its length is unknown before. */
	private static abstract class DataBody extends AbstractContentBody {
		private final String fileName;

		DataBody(String fileName) {
			super(org.apache.http.entity.ContentType.DEFAULT_BINARY);
			this.fileName = fileName;
		}

		abstract byte[] data() throws IOException;

		@Override
		public String getFilename() {
			return fileName;
		}

		@Override
		public String getTransferEncoding() {
			return MIME.ENC_BINARY;
		}

		@Override
		public long getContentLength() {
			return -1;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			out.write(data());
		}
	}
}
