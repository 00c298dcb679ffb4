package app.client.base.common.service.api;

/** Marker of the SDK service (app.impl.SdkServiceImpl), registered in com.talmetec.registry2.ComponentRegistry. */
public interface SdkService {
}
