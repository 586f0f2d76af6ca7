package com.cyridor.services;

import com.cyridor.web.NetErrorHandler;

/**
 * The server's settings calls, handed to BrandingManager.
 */
public class SettingService extends JSONService {

	public SettingService(NetErrorHandler netErrorHandler) {
		super(netErrorHandler, "/TaxiServer/Setting");
	}
}
