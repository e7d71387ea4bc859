/*
 * Maps a caught exception to an error category by its runtime class.
 */
package tallenix.material.template.dealer.app.enums;

import java.io.IOException;

import org.json.JSONException;

import tallenix.material.template.dealer.app.helpers.RequestHelper;

public enum ErrorType {
	JSON, IO, HTTP, WS, LOGIC;
	
	/**
	 * Checks run in order and the first instanceof match wins; any other exception, or null, maps
	 * to HTTP.
	 */
	public static ErrorType GetErrorTypeByException(Exception thrown){
		
		if (thrown instanceof RequestHelper.BadHTTPRequestException){
			return HTTP;
		} 
		
		if (thrown instanceof JSONException){
			return JSON; 
		} 
		
		if (thrown instanceof IOException){
			return IO;
		}
		
		return HTTP;
	}}
