/*
 * Immutable holder for one native socket event: an error code, main and sub command numbers, and
 * the raw payload, exposed through getters only.
 */
package com.solrano.lxmessage.bean.proto;

public class MsgPbBean {
	private int nErr = 0;
	private int mainCMD = 0;
	private int subCMD = 0;
	private byte[] buffer;

	public MsgPbBean(int nErr,
				 int mainCMD,
				 int subCMD,
				 byte[] buffer)
	{
		this.nErr = nErr;
		this.mainCMD = mainCMD;
		this.subCMD = subCMD;
		this.buffer = buffer;
	}

	public int getnErr() {
		return nErr;
	}

	public int getMainCMD() {
		return mainCMD;
	}

	public int getSubCMD() {
		return subCMD;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * 收到的数据是否有效
	 */
	public boolean isEffect() {
		// Returns true exactly when nErr is nonzero, and false for 0.
		return nErr == 0 ? false : true;
	}
	
	@Override
	public String toString() {
		// The buffer is left out, so payload bytes never appear in logs built from this.
		return "nErr:" + nErr 
				+ "-"
				+ "mainCMD:" + mainCMD
				+ "-"
				+ "subCMD:" + subCMD
				+ "-";
	}
}
