package com.belnezo.lbs.utils;

public class MapUtils {

	/** 获取2点之间的距离 
	 * @param longitude1 经度
	 * @param latitude1 纬度
	 * @param longitude2
	 * @param latitude2
	 * @return 距离
	 */
	public static double distance(double longitude1, double latitude1, double longitude2,
            double latitude2){
        double a=6378137.0;//地球长半轴半径
        double b=6356752.0;//地球短半轴半径
        double cosa=Math.cos((latitude1+latitude2)/2*Math.PI/180);
        double rr=a*b*Math.PI/180*Math.PI/180/(a/b*(1-cosa*cosa)+b/a*cosa*cosa);
        double dx=(longitude1-longitude2)*cosa*1.0025;
        double dy=latitude1-latitude2;
        double distance=Math.sqrt((dx*dx+dy*dy)*rr);
		return distance;
	}

}
