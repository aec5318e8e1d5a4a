package unnamed;

/**
 * A skill being played on the map: the skill, the entity that casts it and the animation shown
 * on that entity.
 */
public final class SkillEffect {

	public ItemInfo skill;
	public ItemUtil owner;
	public Effect effect;

	public SkillEffect(ItemUtil owner, ItemInfo skill) {
		this.owner = owner;
		this.skill = skill;
		this.effect = new Effect(skill.picId > 0 ? skill.picId : skill.iconId, 8);
		this.frame = 0;
	}

	public boolean isFinished() {
		return this.effect.isFinished();
	}

	/** The frame shown, or -1 when the effect is not running. */
	public int frame = -1;

	public SkillEffect() {
		this.effect = new Effect(0, 8);
	}

	public void start() {
		this.frame = 0;
		this.effect.frame = 0;
		this.effect.lifeMs = this.effect.frames * 100;
	}

	/** One frame; the effect stops (frame -1) at its end. */
	public void update() {
		if (this.frame < 0) {
			return;
		}
		if (!this.effect.update()) {
			this.frame = -1;
		} else {
			this.frame = this.effect.frame;
		}
	}

	public void update(int elapsedMs) {
		this.effect.update(elapsedMs);
		if (this.effect.isFinished()) {
			this.frame = -1;
		}
	}

	/** Drawn over its owner, or at the screen centre when it has none. */
	public void draw(javax.microedition.lcdui.Graphics g) {
		if (this.frame < 0 && this.owner != null) {
			return;
		}
		if (this.owner != null) {
			this.effect.draw(g, this.owner.posX - GameData.getInstance().cameraX, this.owner.posY - GameData.getInstance().cameraY - this.owner.height / 2, 3);
		} else {
			this.effect.draw(g, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
		}
	}
}
