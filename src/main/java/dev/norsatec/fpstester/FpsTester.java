package dev.norsatec.fpstester;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

// "value" is required by the annotation; "dist" tells neoforge this mod only exists on the client
@Mod(value = FpsTester.MODID, dist = Dist.CLIENT)
public class FpsTester {
	public static final String MODID = "fpstester";
	/**
	 * Shared logger used by every class in the mod.
	 */
	public static final Logger LOGGER = LogUtils.getLogger();

	public FpsTester() {
		LOGGER.info("FPS Tester is alive!");
	}
}
