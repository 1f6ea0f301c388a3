/*
 * Wraps a Context to do several jobs: keep strings and serialized objects as private files named
 * by key, read asset text, and check for a connected network. It also offers a static arithmetic
 * evaluator built on a small recursive-descent parser. Text and object entries share one file
 * namespace, so a key must be read back the same way it was written.
 */
package com.velvania.solutions.framework.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Cache entries are files in the app's files folder, one per key, named after the key.
 */
public class CommonUtilities {
	private Context mContext;

	public CommonUtilities(Context context){
		mContext = context;
	}

	/**
	 * Returns null when the key was never written.
	 */
	public String readFromCache(String key){
		try {
			return readText(mContext.openFileInput(key));
		}catch (IOException e){
			return null;
		}
	}

	/**
	 * MODE_PRIVATE replaces the file, so the last write for a key wins; failures are only printed.
	 */
	public void writeToCache(String key, String value){
		try {
			FileOutputStream stream = mContext.openFileOutput(key, Context.MODE_PRIVATE);
			// Encoded as UTF-8 to match the decoding in readText.
			stream.write(value.getBytes("UTF-8"));
			stream.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	public String readFromAssets(String fileName){
		try {
			return readText(mContext.getAssets().open(fileName));
		}catch (IOException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Throws when the key was never written or holds no readable object.
	 */
	public Object readObjectFromCache(String key) throws IOException, ClassNotFoundException {
		// An entry written with writeToCache has no serialization header, since UTF-8 text cannot
		// begin with its bytes, so opening it here throws.
		ObjectInputStream stream = new ObjectInputStream(mContext.openFileInput(key));
		try {
			return stream.readObject();
		}finally {
			stream.close();
		}
	}

	public void writeObjectToCache(String key, Object value){
		try {
			ObjectOutputStream stream = new ObjectOutputStream(mContext.openFileOutput(key, Context.MODE_PRIVATE));
			stream.writeObject(value);
			stream.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	public boolean checkOnlineState(){
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which is reported as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Evaluates numbers (as Double.toString writes them, exponent included) joined by + - * / and
	 * parentheses, e.g. "150000.0 * 0.05 + 1000" gives 8500. Bad input throws
	 * IllegalArgumentException.
	 */
	public static double eval(String expression){
		return new ExpressionParser(expression).parse();
	}

	/**
	 * Collects every chunk before decoding, so a UTF-8 character split across two 4096-byte reads
	 * still decodes whole; the input is closed here.
	 */
	private String readText(InputStream stream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while((count = stream.read(buffer)) != -1){
			output.write(buffer, 0, count);
		}
		stream.close();
		return output.toString("UTF-8");
	}

	/**
	 * Three levels share one cursor, mPos: parseSum handles + and -, parseProduct handles * and /,
	 * and parseFactor handles signs, brackets and numbers. This gives * and / priority, so "2 + 3
	 * * 4" is 14.
	 */
	private static class ExpressionParser {
		private final String mText;
		private int mPos;

		ExpressionParser(String text){
			mText = text;
		}

		double parse(){
			double value = parseSum();
			skipSpaces();
			// Leftover text throws; for "2 3" parsing stops after 2 and fails at '3'.
			if(mPos < mText.length()){
				throw new IllegalArgumentException("Unexpected '" + mText.charAt(mPos) + "' in " + mText);
			}
			return value;
		}

		private double parseSum(){
			double value = parseProduct();
			// Evaluates left to right, so "10 - 4 - 3" is 3.
			while(true){
				if(eat('+')){
					value += parseProduct();
				}else if(eat('-')){
					value -= parseProduct();
				}else{
					return value;
				}
			}
		}

		private double parseProduct(){
			double value = parseFactor();
			while(true){
				if(eat('*')){
					value *= parseFactor();
				}else if(eat('/')){
					// This is double division, so dividing by zero yields Infinity or NaN instead
					// of throwing.
					value /= parseFactor();
				}else{
					return value;
				}
			}
		}

		private double parseFactor(){
			// Signs recurse, so "--2" is 2 and "-2 * 3" is -6.
			if(eat('-')){
				return -parseFactor();
			}
			if(eat('+')){
				return parseFactor();
			}
			if(eat('(')){
				double value = parseSum();
				if(!eat(')')){
					throw new IllegalArgumentException("Missing ')' in " + mText);
				}
				return value;
			}

			int start = mPos;
			// The eat calls above have already skipped spaces, so the number starts here. "1.2.3"
			// is scanned whole, and Double.parseDouble then throws NumberFormatException, which is
			// an IllegalArgumentException.
			while(mPos < mText.length() && (Character.isDigit(mText.charAt(mPos)) || mText.charAt(mPos) == '.')){
				mPos++;
			}
			// An exponent is taken only after at least one digit or dot, so "1.5E-3" gives 0.0015.
			if(mPos > start && mPos < mText.length() && Character.toUpperCase(mText.charAt(mPos)) == 'E'){
				mPos++;
				if(mPos < mText.length() && (mText.charAt(mPos) == '-' || mText.charAt(mPos) == '+')){
					mPos++;
				}
				while(mPos < mText.length() && Character.isDigit(mText.charAt(mPos))){
					mPos++;
				}
			}
			// For example, "2 *" reaches the end with nothing scanned.
			if(mPos == start){
				throw new IllegalArgumentException("Number expected at " + start + " in " + mText);
			}
			return Double.parseDouble(mText.substring(start, mPos));
		}

		private boolean eat(char c){
			skipSpaces();
			if(mPos < mText.length() && mText.charAt(mPos) == c){
				mPos++;
				return true;
			}
			return false;
		}

		private void skipSpaces(){
			while(mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))){
				mPos++;
			}
		}
	}
}
