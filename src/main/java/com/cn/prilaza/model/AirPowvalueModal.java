/*
 * Carries eight int settings of an air unit, each with a plain getter and setter, and renders them
 * as JSON through the Gson instance from Model, with the m prefix kept in every key.
 */
package com.cn.prilaza.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AirPowvalueModal extends Model implements Serializable{
		
	/**
	 * Because these are primitives, unset fields stay 0 and, unlike null strings, are still
	 * written to the JSON as 0, so an unset value can't be told apart from a real zero.
	 */
	private int mPower,mState,mMode,mKey,mTemperature,mWindDirection,mWindRate,mAutomaticWindDirection;

	public int getmPower() {
		return mPower;
	}

	public void setmPower(int mPower) {
		this.mPower = mPower;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public int getmMode() {
		return mMode;
	}

	public void setmMode(int mMode) {
		this.mMode = mMode;
	}

	public int getmKey() {
		return mKey;
	}

	public void setmKey(int mKey) {
		this.mKey = mKey;
	}

	public int getmTemperature() {
		return mTemperature;
	}

	public void setmTemperature(int mTemperature) {
		this.mTemperature = mTemperature;
	}

	public int getmWindDirection() {
		return mWindDirection;
	}

	public void setmWindDirection(int mWindDirection) {
		this.mWindDirection = mWindDirection;
	}

	public int getmWindRate() {
		return mWindRate;
	}

	public void setmWindRate(int mWindRate) {
		this.mWindRate = mWindRate;
	}

	public int getmAutomaticWindDirection() {
		return mAutomaticWindDirection;
	}

	public void setmAutomaticWindDirection(int mAutomaticWindDirection) {
		this.mAutomaticWindDirection = mAutomaticWindDirection;
	}
	@Override
	public String toString() {
		return super.getGson().toJson(this);
	}
}
