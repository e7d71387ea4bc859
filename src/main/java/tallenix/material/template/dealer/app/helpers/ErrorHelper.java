/*
 * Builds the text for a failed web service call, chosen by the environment given at construction.
 * In LIVE, users get short generic text keyed by error type; in any other environment, developers
 * get the service name, exception text, response code, raw request and JSON.
 */
package tallenix.material.template.dealer.app.helpers;

import tallenix.material.template.dealer.app.classes.Validation;
import tallenix.material.template.dealer.app.enums.Environment;
import tallenix.material.template.dealer.app.enums.ErrorType;

public class ErrorHelper {

    public Environment eEnvironment;

    public ErrorHelper(Environment env){
        this.eEnvironment = env;
    }

    public String GetErrorMessage(ErrorType eType, String sWebServiceName, Exception ex, String sMessageFromService, int nResponseCode, String sFullRequest, String sJSONString){

        if(eEnvironment == Environment.LIVE)
            return GetLiveErrorMessage(eType, sMessageFromService);
        else
            return GetDevFriendlyErrorMessage(eType, sWebServiceName, ex, sMessageFromService, nResponseCode, sFullRequest, sJSONString);
    }

    public String GetDevFriendlyErrorMessage(ErrorType eType, String sWebServiceName, Exception ex, String sMessageFromService, int nResponseCode, String sFullRequest, String sJSONString){

        // The response code is appended for each handled type; for LOGIC or any unlisted type the
        // message stays empty, so it starts with the FullRequest line.
        String sMessage = "", sStatusCode = "\n\nResponseCode: " + nResponseCode;

        switch(eType)
        {
            case WS:
                sMessage = "WebService: " + sWebServiceName + "\n\nMessage from web service: " + (Validation.isValidString(sMessageFromService) ? sMessageFromService : "Error") + sStatusCode;
                break;
            case HTTP:
                // HTTP, IO and JSON read ex.getMessage(), so ex must be non-null for them; WS
                // ignores ex and shows Error when the service message is not a valid string.
                sMessage = "WebService: " + sWebServiceName + "\n\nBadHTTPRequestException: " + ex.getMessage() + sStatusCode;
                break;
            case IO:
                sMessage = "WebService: " + sWebServiceName + " \n\nIOException: " + ex.getMessage() + sStatusCode;
                break;
            case JSON:
                sMessage = "WebService: " + sWebServiceName + "\n\nJSONException: " + ex.getMessage() + sStatusCode;
                break;
        }

        // Through GetErrorMessage this is always true, but a direct call in LIVE omits the request
        // and JSON.
        if(eEnvironment != Environment.LIVE){
            sMessage += "\n\nFullRequest: " + sFullRequest;
            sMessage += "\n\nJSONString: " + sJSONString;
        }

        return sMessage;
    }

    public String GetLiveErrorMessage(ErrorType eType, String sMessage){

        switch(eType)
        {
            // WS returns the service's own message unchanged; HTTP, JSON and LOGIC share one retry
            // text; unlisted types give an empty string.
            case WS:
                break;
            case HTTP:
            case JSON:
            case LOGIC:
                sMessage = "We aren't able to process your request at this time, please try again later";
                break;
            case IO:
                sMessage = "There seems to be a problem with your network connection, please check your connection and try again";
                break;
            default:
                sMessage = "";
                break;
        }

        return sMessage;
    }
}
