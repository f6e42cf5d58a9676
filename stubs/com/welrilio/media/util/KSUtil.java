// Stand-in for the kuaishou media attribution SDK (an ad service, not rebuilt): logs each report.
package com.welrilio.media.util;

public class KSUtil extends LogMedia {
}
