/*
 * Defines the three notification frequencies, each with a numeric id, a day count and a string
 * key. getFrequencies and getFreqsStringsList build a new list on each call in declaration order,
 * and getFreqById maps an id back to its constant.
 */
package com.syranix.pandevida.model.notifications;

import java.util.ArrayList;
import java.util.List;

public enum Frequency {
	apagado(1, 0, "notifs_freq_apagado"),
	aVeces (2, 3, "notifs_freq_a_veces"),
	diario (3, 1, "notifs_freq_diario");
	
	public final int freqId;
	/**
	 * Per constant: apagado 0, diario 1, aVeces 3.
	 */
	public final int cantDias;
	public final String string;

	private Frequency(int aFreqId, int aCantDias, String aString) {
		this.freqId = aFreqId;
		this.cantDias = aCantDias;
		this.string = aString;
	}
	
	public static List<Frequency> getFrequencies() {
		List<Frequency> freqList = new ArrayList<Frequency>();
		freqList.add(apagado);
		freqList.add(aVeces);
		freqList.add(diario);
		return freqList;
	}
	
	/**
	 * Matches only ids 1, 2 and 3; any other id, such as 0 or 4, returns null, so callers must
	 * check the result.
	 */
	public static Frequency getFreqById(int anId) {
		return ((anId == apagado.freqId) ? apagado :
				(anId == aVeces.freqId) ? aVeces :
					(anId == diario.freqId) ? diario : null);
	}
	
	public static List<String> getFreqsStringsList() {
		List<String> stringsList = new ArrayList<String>();
		stringsList.add(apagado.string);
		stringsList.add(aVeces.string);
		stringsList.add(diario.string);
		return stringsList;
	}
	
	/**
	 * Each case returns name(), so the result equals the default enum text; the default branch is
	 * never reached for these three constants.
	 */
	@Override
	public String toString() {
		String toReturn = super.toString();
		
		switch (this) {
			case apagado:
				toReturn = apagado.name();
				break;
			case aVeces:
				toReturn = aVeces.name();
				break;
			case diario:
				toReturn = diario.name();
				break;
			default:
				break;
		}
		
		return toReturn;
	}
}
