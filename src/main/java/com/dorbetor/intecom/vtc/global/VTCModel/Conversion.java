package com.dorbetor.intecom.vtc.global.VTCModel;

/**
 * The ad conversion the tracking settings name for the chosen server.
 */
public class Conversion {
	private String conversionId;
	private String conversionLabel;
	private String conversionValue;

	public void setConversionId(String conversionId) {
		this.conversionId = conversionId;
	}

	public void setConversionLabel(String conversionLabel) {
		this.conversionLabel = conversionLabel;
	}

	public void setConversionValue(String conversionValue) {
		this.conversionValue = conversionValue;
	}
}
