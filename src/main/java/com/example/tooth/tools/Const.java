package com.example.tooth.tools;

/**
 * Every URL is built on one server, the system property tooth.server (default below).
 */
public class Const {
	private static final String SERVICE = System.getProperty("tooth.server", "http://203.0.113.28:8080") + "/bsk/service/";
	public static final String MAINPAGE = SERVICE + "toIndex";
	public static final String causeString = SERVICE + "toClass?freeId=0";
	public static final String caseString = SERVICE + "anliselect?freeId=0";
	public static final String ME_STRING = SERVICE + "toLoginQ_me";
	public static final String toothString = SERVICE + "toToothshow?freeId=0";
	public static final String PHONE = SERVICE + "savePhone";
}
