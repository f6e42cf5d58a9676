// Stand-in for the toutiao media attribution SDK (an ad service, not rebuilt): logs each report.
package com.welrilio.media.util;

public class JrttUtil extends LogMedia {
}
