/*
 * Empty SdkService implementation carrying the @ServiceImpl annotation; it adds no behaviour of
 * its own.
 */
package app.impl;

import com.razerdp.annotations.modules.ServiceImpl;

import app.client.base.common.service.api.SdkService;

@ServiceImpl
public class SdkServiceImpl implements SdkService {
}
