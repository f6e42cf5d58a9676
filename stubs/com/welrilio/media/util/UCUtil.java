// Stand-in for the uc media attribution SDK (an ad service, not rebuilt): logs each report.
package com.welrilio.media.util;

public class UCUtil extends LogMedia {
}
