package com.nornetia.gameplus.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class DeflateDecompressingEntity extends
		DecompressingEntity {

	public DeflateDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException {
		InputStream wrappedin = wrappedEntity.getContent();
		final byte[] peeked = new byte[6];
		final PushbackInputStream pushback= new PushbackInputStream(wrappedin, peeked.length);
		// We want to try to read the first six bytes so that we can determine the
		// presence of the ZLIB headers.  Sadly, not all webservers output these
		// headers.  Therefore, in all likelihood, we will not be able to read six 
		// bytes.
		final int headerbytes = pushback.read(peeked);
		if (headerbytes==-1) {
			throw new IOException("Unable to read the response");
		}
		// To use the ZLIB decompression mechanisms of Java, it really helps
		// to have a few more bytes than just the header.  So, we're pushing back
		// what we've read, and then we're going to peek at the stream to 
		// see what is there.
		final byte[] dummy= new byte[1];
		final Inflater inf= new Inflater();
		boolean nowrap = false;
		try {
			int n;
			// Loop until we actually have some bytes to return
			// or the inflater has consumed all of the input.
			while ((n= inf.inflate(dummy)) == 0) {
				if (inf.finished()) {
					throw new IOException("Unable to read the response");
				}
				if (inf.needsDictionary()) {
					// The stream indicated that it needed a dictionary.
					// This will trigger the fallback mechanism.
					break;
				}
				if (inf.needsInput()) {
					// We fool the inflator by indicating that there were
					// some bytes of input already.  Since the input does 
					// not contain an end of stream indicator, there will be
					// no exception here.
					inf.setInput(peeked);
				}
			}
			// If the inflator isn't reading, throw an exception.
			if (n == -1) {
				throw new IOException("Unable to read the response");
			}
		} catch (DataFormatException e) {
			// This is the fallback mechanism.
			nowrap= true;
		} finally {
			inf.end();
		}
		// Unwind and try the no wrap
		pushback.unread(peeked,0,headerbytes);
		if (nowrap) {
			return new InflaterInputStream(pushback, new Inflater(true));
		} else {
			return new InflaterInputStream(pushback);
		}
	}

	@Override
	public long getContentLength() {
		return -1;
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

}
