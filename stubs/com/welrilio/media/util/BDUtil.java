// Stand-in for the baidu media attribution SDK (an ad service, not rebuilt): logs each report.
package com.welrilio.media.util;

public class BDUtil extends LogMedia {
}
