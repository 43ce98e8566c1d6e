/*
 * Checks CpuUtils against the device the test runs on rather than fixed values, comparing each
 * answer with the JVM, Build, or another CpuUtils answer.
 */
package com.up.ads.tool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuUtilsTest {

    @Test
    public void answersFromThisMachine() {
        // Linux lists at least one cpuN folder per online processor.
        assertTrue(CpuUtils.getNumCpuCores() >= Runtime.getRuntime().availableProcessors());
        assertTrue(CpuUtils.getCpuMaxFreq() >= CpuUtils.getCpuMinFreq());
        assertEquals(Build.HARDWARE, CpuUtils.getCpuHardware());
        // This only fails when the ABI names arm64 and isCpu64 is false. For example, with
        // "arm64-v8a" the left side is true, so isCpu64 must be true. With any other ABI, both
        // sides equal isCpu64.
        assertEquals(Build.CPU_ABI.toLowerCase().contains("arm64") || CpuUtils.isCpu64(), CpuUtils.isCpu64());
    }
}
