/*
 * Keeps a fixed list of Class references covering activities, SDK and analytics classes,
 * registries, bridges and many modules, including classes from this project such as
 * ProcessorRegistry and AnalyticsEvents.
 */
package com.talmetec.services;

import com.talmetec.adapter.EventAdapter;
import com.talmetec.init.AnalyticsInitializer;
import com.sdk.init.SdkInitializer;
import com.jd.ad.sdk.ad.BaseSplashAd;

/**
 * The list is only held in an instance field; no method reads it in this class.
 */
public class ServiceClassList {


    /**
     * The array is built anew for each ServiceClassList instance and can be replaced because it is
     * public and not final. Naming a class literal does not initialize that class, so no static
     * block, such as the one in ProcessorRegistry, runs just because of this list. Entries with
     * the same simple name, such as the three ServiceRegistry and three NativeBridge classes or
     * the two WebViewActivity2 classes, come from different packages and are distinct classes.
     * Every listed class must exist when compiling.
     */
    public Class[] clzz = new Class[]{
            com.kvu.settings.ConfigActivity.class,
            com.entry.main.EntryPoint.class,
            com.fm.analytics.AnalyticsHub.class,
            com.data.store.DataHolder.class,
            com.app.module.AppModule.class,
            com.dd.social.AgentManager.class,
            com.order.pay.PayDialogPlugin.class,
            BaseSplashAd.class,
            SdkInitializer.class,
            com.task.unit.TaskUnit.class,
            com.content.ContentContainer.class,
            com.widget.LoadingView.class,
            com.feature.FeatureModule.class,
            com.mirror.MirrorTextView.class,
            com.plugin.PluginModule.class,
            com.entry.DeeplinkActivity.class,
            com.braratra.WebViewActivity2.class,
            com.handler.HandlerModule.class,
            com.tips.TipActivity.class,
            com.support.SupportModule.class,
            com.browser.WebViewActivity2.class,
            com.account.RegisterActivity.class,
            com.bellevan.SignUpActivity.class,
            com.login.LoginActivity.class,
            com.game.unityhost.UnityGameActivity.class,

            com.manager.ManagerModule.class,
            com.holder.HolderModule.class,
            com.element.ElementModule.class,
            com.ralmevio.AgreementActivity.class,
            com.item.ItemModule.class,
            com.node.NodeModule.class,

            com.talmetec.umeng.UmengEventAdapter.class,
            com.block.BlockModule.class,
            com.fennovio.XiaomiPayPlugin.class,
            AnalyticsInitializer.class,
            EventAdapter.class,
            com.section.SectionModule.class,


            com.servicehub.ServiceRegistry.class,
            com.service.registry.ServiceRegistry.class,
            com.registry.ServiceRegistry.class,
            com.bootstrap.SdkInitializer.class,
            com.talmetec.providers.ProviderRegistry.class,
            com.segment.SegmentModule.class,
            com.talmetec.registry2.ComponentRegistry.class,
            com.talmetec.registry.ProcessorRegistry.class,

            com.member.MemberModule.class,
            com.record.RecordModule.class,
            com.slot.SlotModule.class,
            com.stage.StageModule.class,
            com.facade.SdkFacade.class,
            com.bridge.NativeBridge.class,
            com.nativecall.NativeBridge.class,
            com.talmetec.bridge.AnalyticsBridge.class,

            com.step.StepModule.class,
            com.layer.LayerModule.class,
            com.talmetec.events.AnalyticsEvents.class,
            com.link.LinkModule.class,
            com.ixaifs.LogReporter.class,
            com.bundle.BundleModule.class,
            com.kit.KitModule.class,
            com.nativebridge.NativeBridge.class,
            com.config.RemoteConfig.class,
            com.device.DeviceInfo.class,
            com.gamesdk.GameSdk.class,
            com.part.PartModule.class,


    };
}
