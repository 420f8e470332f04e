package com.example.tooth.tools;

/**
 * Every URL repeats the same host, port and base path, so moving servers means editing each one.
 */
public class Const {
	public static final String MAINPAGE ="http://203.0.113.28:8080/bsk/service/toIndex";
	public static final String causeString ="http://203.0.113.28:8080/bsk/service/toClass?freeId=0";
	public static final String caseString ="http://203.0.113.28:8080/bsk/service/anliselect?freeId=0";
	public static final String ME_STRING ="http://203.0.113.28:8080/bsk/service/toLoginQ_me";
	public static final String tooch ="http://203.0.113.28:8080/bsk/service/toToothshow?freeId=0";
}
