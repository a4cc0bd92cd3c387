// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxError): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

/**
 * Unlike MAX's MaxError, this declares no getCode(); only StandInAds.Error carries a code.
 */
public interface MaxError {

    String getMessage();
}
