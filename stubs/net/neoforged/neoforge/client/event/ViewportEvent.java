// Stand-in for NeoForge: posted each frame before the world is drawn; listeners may change the camera angles.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
	private final double partialTick;

	protected ViewportEvent(double partialTick) {
		this.partialTick = partialTick;
	}

	public double getPartialTick() {
		return partialTick;
	}

	/**
	 * NeoForge's event also carries a roll angle, which this stub lacks.
	 */
	public static class ComputeCameraAngles extends ViewportEvent {
		private float yaw;
		private float pitch;

		public ComputeCameraAngles(double partialTick, float yaw, float pitch) {
			super(partialTick);
			this.yaw = yaw;
			this.pitch = pitch;
		}

		public float getYaw() {
			return yaw;
		}

		public void setYaw(float yaw) {
			this.yaw = yaw;
		}

		public float getPitch() {
			return pitch;
		}

		public void setPitch(float pitch) {
			this.pitch = pitch;
		}
	}
}
