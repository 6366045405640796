/* Stand-in for the game's LivingEntity (intermediary class_1309): falls, slides to a stop, and flashes when hurt. */
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    /** bodyYaw */
    public float field_6283;
    /** prevBodyYaw */
    public float field_6220;
    /** headYaw */
    public float field_6241;
    /** prevHeadYaw */
    public float field_6259;
    /** hurtTime */
    public int field_6235;
    /** maxHurtTime */
    public int field_6254;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected double method_7490() {
        return 0.08;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.field_6235 > 0) --this.field_6235;
        this.method_56990();
        this.method_5784(class_1313.field_6308, this.method_18798());
        float friction = this.method_24828() ? this.method_37908().method_8320(this.method_23314()).method_26204().method_9499() * 0.91F : 0.91F;
        this.method_18799(this.method_18798().method_18805(friction, 0.98, friction));
    }

    /** onDamaged: starts the hurt flash */
    public void method_48922(class_1282 source) {
        this.field_6235 = this.field_6254 = 10;
    }
}
