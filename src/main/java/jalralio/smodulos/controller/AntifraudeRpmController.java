/*
 * Gives AntifraudeRpm records the inherited base-controller operations; its factory must be set
 * before use.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.AntifraudeRpm;

public class AntifraudeRpmController extends AbstractController<AntifraudeRpm> {

    public AntifraudeRpmController() {
        super(AntifraudeRpm.class);
    }
}
