/*
 * Pairs a string with an EnemyBase reference in a serializable holder; the no-argument constructor
 * leaves both fields null.
 */
package com.obverel.extras;

import com.obverel.object.enemies.EnemyBase;

import java.io.Serializable;

public class UserDataCustom implements Serializable{
	private static final long serialVersionUID = 1L;   
	String mString;
	EnemyBase mObject;
	public UserDataCustom(){
		 
		
	}
	public UserDataCustom(String string, EnemyBase object){
		mString = string;
		mObject = object;
	}
	public String getString(){
		return mString;
		
	}
	public EnemyBase getObject(){
		return mObject;
	}
}
