/*
 * Reads facts about the device CPU, taking them from android.os.Build, from /proc/cpuinfo and from
 * the /sys/devices/system/cpu tree. Each file read falls back to a default value, 0, 1 or false,
 * instead of throwing.
 */
package com.up.ads.tool.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuUtils {
	/**
	 * 从/proc/cpuinfo读取指定属性的值
	 */
	private static String readCpuInfo(String propName) throws IOException {

		String ret = null;
		BufferedReader reader = new BufferedReader(new FileReader(
				"/proc/cpuinfo"));

		// The pattern must match the whole line, and the first line that matches wins; for
		// example, "Processor : AArch64 rev 4" gives "AArch64 rev 4". The method returns null when
		// no line matches.
		Pattern p = Pattern.compile(propName + "\\s*:\\s*(.*)");
		try {
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				Matcher m = p.matcher(line);
				if (m.matches()) {
					ret = m.group(1);
					break;
				}
			}
		} finally {
			reader.close();
		}
		return ret;
	}

	/**
	 * 返回CPU的ABI
	 */
	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	/**
	 * 返回CPU硬件设备信息
	 */
	public static String getCpuHardware() {
		return Build.HARDWARE;
	}

	/**
	 * 返回CPU支持的最大频率
	 */
	public static long getCpuMaxFreq() {

		// Reads cpu0 only, where Linux cpufreq gives the value in kHz, and returns 0 if the file
		// is missing or cannot be parsed.
		long freq = 0;
		try {
			String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
			BufferedReader reader = new BufferedReader(new FileReader(path));

			String line = reader.readLine();
			if (line != null) {
				freq = Long.parseLong(line);
			}
			reader.close();
		} catch (Throwable e) {

		}
		return freq;
	}

	/**
	 * 返回CPU支持的最小频率
	 */
	public static long getCpuMinFreq() {

		// Works like getCpuMaxFreq, but reads the minimum-frequency file of cpu0.
		long freq = 0;
		try {
			String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
			BufferedReader reader = new BufferedReader(new FileReader(path));

			String line = reader.readLine();
			if (line != null) {
				freq = Long.parseLong(line);
			}
			reader.close();
		} catch (Throwable e) {

		}
		return freq;
	}
	
	
	/**
	 * 返回CPU的核心数
	 */
	public static int getNumCpuCores() {

		try {
			File dir = new File("/sys/devices/system/cpu/");
			// Only names of the form "cpu" followed by digits count, so for example cpu0 to cpu7
			// give 8, while cpufreq and cpuidle are left out.
			File[] files = dir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
						return true;
					}
					return false;
				}
			});
			return files.length;
		} catch (Throwable e) {
			// A failed listing, including a null array from listFiles, gives 1.
			return 1;
		}
	}
	
	/**
	 * 返回CPU是否是64位
	 */
	public static boolean isCpu64() {

		// Checks the Build ABI first, then falls back to the Processor field of /proc/cpuinfo. It
		// returns false when neither shows a 64-bit name.
		String arch = Build.CPU_ABI;
		if (arch != null) {
			String abi = arch.toLowerCase();
			if (abi.contains("arm64") || abi.contains("x86_64") || abi.contains("mips64")) {
				return true;
			}
		}

		try {
			String architecture = CpuUtils.readCpuInfo("Processor");
			if (architecture != null) {
				if (architecture.toLowerCase().contains("aarch64")) {
					return true;
				}
			}
		} catch (Throwable e) {

		}

		return false;
	}
}
