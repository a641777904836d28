/*
 * Describes one registered API: its name, the service class that implements it, its package, a
 * constructor type and a living time, all held in public mutable fields.
 */
package com.transsion.apiinvoke.common.router;

public class APIClassEntity {
	public String apiName;
	public Class  serviceClass;
	public String packageName;
	public int constructorType;
	public long livingTime;
	private APIClassEntity() {
		
	}
	/**
	 * The only way to build an entity, since the constructor is private; values are stored as
	 * given, with no checks.
	 */
	public static APIClassEntity createLocalServer(String packageName,String apiName,Class clz,int constructorType,long livingTime) {
		APIClassEntity entity = new APIClassEntity();
		entity.packageName = packageName;
		entity.apiName = apiName;
		entity.serviceClass = clz;
		entity.constructorType = constructorType;
		entity.livingTime = livingTime;
		return entity;
	}
	
	/**
	 * Each string field is wrapped in single quotes, so a null apiName prints as apiName='null'.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("APIClassEntity{");
		sb.append("apiName="); sb.append("'"); sb.append(apiName); sb.append("'");
		sb.append(", "); sb.append("serviceClass="); sb.append("'"); sb.append(serviceClass); sb.append("'");
		sb.append(", "); sb.append("packageName="); sb.append("'"); sb.append(packageName); sb.append("'");
		sb.append(", "); sb.append("constructorType="); sb.append(constructorType);
		sb.append(", "); sb.append("livingTime="); sb.append(livingTime);
		sb.append("}");
		return sb.toString();
	}
}
