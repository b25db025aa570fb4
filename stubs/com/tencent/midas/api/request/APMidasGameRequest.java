package com.tencent.midas.api.request;

/** Stand-in for the Midas pay SDK's game currency request: buys saveValue of the game's currency. */
public class APMidasGameRequest extends APMidasBaseRequest {
}
