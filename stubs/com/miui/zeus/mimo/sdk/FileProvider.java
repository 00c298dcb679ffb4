// Stand-in for the Mimo ad SDK's file provider (com.miui.zeus.mimo.sdk.FileProvider): androidx's FileProvider.
package com.miui.zeus.mimo.sdk;

public class FileProvider extends androidx.core.content.FileProvider {
}
