// Stand-in for the FastBle library's scan rule: only the members this app calls.
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * The builder copies service UUIDs and a timeout (default 10000 ms) into the rule.
 */
public class BleScanRuleConfig {
	private UUID[] serviceUuids;
	private long scanTimeOut = 10000;

	public UUID[] getServiceUuids() {
		return serviceUuids;
	}

	public long getScanTimeOut() {
		return scanTimeOut;
	}

	public static class Builder {
		private UUID[] serviceUuids;
		private long scanTimeOut = 10000;

		public Builder setServiceUuids(UUID[] uuids) {
			this.serviceUuids = uuids;
			return this;
		}

		public Builder setScanTimeOut(long timeOut) {
			this.scanTimeOut = timeOut;
			return this;
		}

		public BleScanRuleConfig build() {
			BleScanRuleConfig config = new BleScanRuleConfig();
			config.serviceUuids = serviceUuids;
			config.scanTimeOut = scanTimeOut;
			return config;
		}
	}
}
