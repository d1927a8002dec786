package unnamed;

/**
 * Runs one section of a script as a small virtual machine driven by update. Each call to update
 * either fetches and executes the next instruction id from the SequenceReader or, while an
 * instruction is still in progress, polls it through dispatchState. Instructions act on the scene,
 * the player, roles, the overlay and the static fields of ScreenEffects and GameState. The
 * required call order is loadScript, then start(section), then update repeatedly until isRunning
 * turns false.
 */
public final class ScriptInterpreter {
    /**
     * Created eagerly; the private constructor makes this the single instance that getInstance
     * hands out.
     */
    private static ScriptInterpreter instance = new ScriptInterpreter();
    /**
     * Set by loadScript; start and update dereference it, so loadScript must run before either.
     */
    private SequenceReader reader;
    /**
     * True from a successful start until update reaches the end of the script or reset is called;
     * while it is true, start refuses with -1.
     */
    private boolean running;
    /**
     * True when the next update may fetch a new instruction, false while the current one is still
     * in progress and dispatchState is polling it. Instructions that finish at once set it back
     * before returning.
     */
    private boolean stepReady;
    /**
     * Id of the instruction last fetched, or -1 right after start; dispatchState switches on it to
     * decide what to wait for.
     */
    private int state;
    /**
     * Compared with reader.count() before every fetch, and equality ends the script. start zeroes
     * it, a jump sets it to the jump target, dispatchState's default branch adds one, and
     * instruction 19 or the 76 wait set it to reader.count() to force the end.
     */
    private int waitValue;
    /**
     * Node position to seek before the next fetch, set by the conditional jumps 36, 45 and 46 and
     * by a menu choice in state 17. Zero means no pending jump, so position 0 can never be a
     * target.
     */
    private int jumpTarget;
    /**
     * Script variables indexed 0 to 179. Instructions 36, 39, 40, 45 and 46 index this array
     * straight from operands, so an operand outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private short[] variables = new short[180];
    /**
     * Parallel five-slot table filled by start: labelPositions[i] is the node position of a label
     * instruction and labelIds[i] is its id (54 to 58), with -1 marking an empty slot.
     */
    private int[] labelPositions;
    private byte[] labelIds;

    public static ScriptInterpreter getInstance() {
        return instance;
    }

    /**
     * Clears both flags so update does nothing and start will accept a new section; the reader,
     * the variables and the label table are left as they are.
     */
    public final void reset() {
        running = false;
        stepReady = false;
    }

    private ScriptInterpreter() {
        
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Replaces the reader with one built for mapIndex; the next start loads its section from this
     * reader.
     */
    public final void loadScript(int mapIndex) {
        reader = null;
        reader = new SequenceReader(mapIndex);
    }

    /**
     * Swaps in a new zero-filled array rather than clearing in place, so an array obtained earlier
     * from getVariables keeps its old values and no longer reaches the interpreter.
     */
    public final void resetVariables() {
        variables = null;
        variables = new short[180];
    }

    /**
     * Returns the live array, not a copy, so writes through it are seen by the comparison
     * instructions.
     */
    public final short[] getVariables() {
        return variables;
    }

    /**
     * Loads a section, clears the label table, records where each label instruction sits, and arms
     * the interpreter so the next update fetches the first instruction. Returns the section's node
     * count, or -1 without touching anything if a script is already running.
     */
    public final int start(int section) {
        int nodeCount;
        if(running)
            return -1;
        // Zeroing waitValue and setting state to -1 give update a clean fetch test, and stepReady
        // set below makes the first update fetch rather than poll.
        waitValue = 0;
        state = -1;
        // loadSection's result bounds the label scan below and is also what start returns.
        nodeCount = reader.loadSection(section);
        running = true;
        stepReady = true;
        // The table is allocated on the first start only and reused by later starts.
        if(labelPositions == null) {
            labelPositions = new int[5];
            labelIds = new byte[5];
        }
        // each start clears the previous script's labels
        for(int i = 0; i < 5; i++) {
            labelPositions[i] = -1;
            labelIds[i] = -1;
        }
        // remember the positions of the label instructions (ids 54 to 58) used as jump targets
        int labelCount = 0;
        // Slots fill in order of position. For example, label id 54 at node 3 and 57 at node 9
        // give labelPositions {3, 9, -1, -1, -1} and labelIds {54, 57, -1, -1, -1}. With five
        // slots, a section can hold at most five label instructions.
        for(int i = 0; i < nodeCount; i++)
            if(reader.idAt(i) == 54 || reader.idAt(i) == 55 || reader.idAt(i) == 56 || reader.idAt(i) == 57 || reader.idAt(i) == 58) {
                labelPositions[labelCount] = i;
                labelIds[labelCount] = (byte)reader.idAt(i);
                labelCount++;
            }
        return nodeCount;
    }

    /**
     * Polls the in-progress instruction named by state and sets stepReady once it is done; update
     * calls it only while stepReady is false. Each case checks its completion condition once per
     * call and returns, so a wait spans as many updates as the condition needs.
     */
    private void dispatchState(GameScene scene) {

        Screen screen = Screen.getInstance();
        GameState.getInstance();
        switch(state) {
            // Dialog wait from instruction 1: resumes once the overlay reports cancelled, then
            // clears the overlay. If instruction 1 set paused (flag 5), it also removes the effect
            // that instruction attached: the player's effect when hasPath was set, otherwise the
            // effect of the first role whose body box id equals lastEffect, and lastEffect goes
            // back to -1.
            case 1:
                if(scene.overlay.cancelled) {
                    stepReady = true;
                    scene.overlay.clear();
                    if(ScreenEffects.paused) {
                        ScreenEffects.paused = false;
                        if(ScreenEffects.hasPath) {
                            scene.player.hasEffect = false;
                            ScreenEffects.lastEffect = -1;
                        } else {
                            for(int i = 0; i < scene.roles.length; i++)
                                if(scene.roles[i].bodyBox.targetIndex == ScreenEffects.lastEffect) {
                                    scene.roles[i].hasEffect = false;
                                    ScreenEffects.lastEffect = -1;
                                    break;
                                }
                        }
                    }
                }
                return;
            // Timed effect from instruction 7: wobble drops by one per update, and once it is zero
            // or below every role and the player lose their effect. A starting wobble of 3 gives
            // three updates that decrement it to 2, 1 and 0, and the effects clear on the fourth.
            case 7:
                if(ScreenEffects.wobble <= 0) {
                    for(int i = 0; i < scene.roles.length; i++)
                        scene.roles[i].hasEffect = false;
                    scene.player.hasEffect = false;
                    stepReady = true;
                } else ScreenEffects.wobble--;
                return;
            // Map warp from instruction 8: nothing is applied until the FadeEffect that
            // instruction created reports finished.
            case 8:
                if(scene.fadeEffect.isFinished()) {
                    // Instruction 8 stored the player's x in warpX, y in warpY, facing in
                    // warpFacing and the next map id in warpMapId.
                    scene.player.posX = ScreenEffects.warpX;
                    scene.player.posY = ScreenEffects.warpY;
                    // Facing 1 uses frame 0, and facings 2, 3 and 4 use the idle down, left and
                    // right frames; any other value keeps the current frame and direction.
                    switch(ScreenEffects.warpFacing) {
                        case 1:
                            scene.player.frameIndex = 0;
                            scene.player.direction = 1;
                            break;

                        case 2:
                            scene.player.frameIndex = scene.player.idleDownFrame;
                            scene.player.direction = 2;
                            break;

                        case 3:
                            scene.player.frameIndex = scene.player.idleLeftFrame;
                            scene.player.direction = 3;
                            break;

                        case 4:
                            scene.player.frameIndex = scene.player.idleRightFrame;
                            scene.player.direction = 4;
                            break;
                    }
                    scene.player.sprite.reset(scene.player.frameIndex, 0);
                    screen.setPaused(false);
                    // The map changes only after the player's position and facing have been set
                    // and the screen unpaused.
                    GameScene.changeMap(ScreenEffects.warpMapId);
                    stepReady = true;
                }
                return;
            // Effect animations from instruction 9: once ScreenEffects reports idle, every
            // AnimationPlayer is released and all seven parallel arrays are dropped, so
            // instruction 9 must rebuild them before they are used again.
            case 9:
                if(ScreenEffects.isIdle()) {
                    for(int i = 0; i < ScreenEffects.effects.length; i++)
                        ScreenEffects.effects[i].release();
                    ScreenEffects.effects = null;
                    ScreenEffects.effectX = null;
                    ScreenEffects.effectY = null;
                    ScreenEffects.effectFrame = null;
                    ScreenEffects.effectRepeats = null;
                    ScreenEffects.effectActive = null;
                    ScreenEffects.effectDelay = null;
                    stepReady = true;
                }
                return;
            // List overlay from instruction 10: resumes when the overlay leaves list mode. While
            // it stays in list mode, the break ends the method with stepReady still false.
            case 10:
                if(!scene.overlay.listMode) {
                    stepReady = true;
                    return;
                }
                break;
            // Camera-escorted role move from instructions 14, 15 and 16, in three phases keyed by
            // ScreenEffects flags. First the camera slides from the player to the role while
            // sceneLocked holds. Then the role moves while the camera is hidden and sceneBlocked
            // holds. Finally the camera slides back to the player while it is visible and not
            // blocked.
            case 14:
            case 15:
            case 16:
                // Phase one: on reaching the role, sceneBlocked is set and the camera hidden,
                // which routes the next calls to phase two.
                if(ScreenEffects.sceneLocked) {
                    if(ScreenEffects.curY == ScreenEffects.targetY && ScreenEffects.curX == ScreenEffects.targetX) {
                        ScreenEffects.sceneBlocked = true;
                        ScreenEffects.sceneLocked = false;
                        ScreenEffects.visible = false;
                    } else {
                        ScreenEffects.advanceSlide();
                    }
                    return;
                }
                // Phase two: the role's mover for this instruction returns true once it is done.
                // The camera then restarts from the role's new position with the player as target,
                // which switches to phase three.
                if(!ScreenEffects.visible && ScreenEffects.sceneBlocked) {
                    // 14 follows a segment path, 15 moves to a point and 16 moves by mode and
                    // target, matching how update started each one.
                    switch(state) {
                        case 14:
                            if(scene.roles[ScreenEffects.focusIndex].followPath()) {
                                ScreenEffects.sceneBlocked = false;
                                ScreenEffects.visible = true;
                                ScreenEffects.curX = scene.roles[ScreenEffects.focusIndex].posX;
                                ScreenEffects.curY = scene.roles[ScreenEffects.focusIndex].posY;
                                ScreenEffects.targetX = scene.player.posX;
                                ScreenEffects.targetY = scene.player.posY;
                            }
                            break;

                        case 15:
                            if(scene.roles[ScreenEffects.focusIndex].stepMove()) {
                                ScreenEffects.sceneBlocked = false;
                                ScreenEffects.visible = true;
                                ScreenEffects.curX = scene.roles[ScreenEffects.focusIndex].posX;
                                ScreenEffects.curY = scene.roles[ScreenEffects.focusIndex].posY;
                                ScreenEffects.targetX = scene.player.posX;
                                ScreenEffects.targetY = scene.player.posY;
                            }
                            break;

                        case 16:
                            if(scene.roles[ScreenEffects.focusIndex].stepToTarget()) {
                                ScreenEffects.sceneBlocked = false;
                                ScreenEffects.visible = true;
                                ScreenEffects.curX = scene.roles[ScreenEffects.focusIndex].posX;
                                ScreenEffects.curY = scene.roles[ScreenEffects.focusIndex].posY;
                                ScreenEffects.targetX = scene.player.posX;
                                ScreenEffects.targetY = scene.player.posY;
                            }
                            break;
                    }
                    return;
                }
                // Phase three: when the camera arrives back at the player, the instruction ends
                // and the role's pathActive is cleared.
                if(ScreenEffects.visible && !ScreenEffects.sceneBlocked) {
                    ScreenEffects.advanceSlide();
                    if(ScreenEffects.curY == ScreenEffects.targetY && ScreenEffects.curX == ScreenEffects.targetX) {
                        stepReady = true;
                        ScreenEffects.visible = false;
                        scene.roles[ScreenEffects.focusIndex].pathActive = false;
                    }
                }
                return;
            // Menu from instruction 17: the selected value becomes the jump target, and if it
            // equals a label id in the table it is replaced by that label's node position. For
            // example, a choice value of 56 with labelIds {54, 56, ...} and labelPositions {4, 12,
            // ...} jumps to node 12, a value of 7 seeks node 7 directly, and 0 means no jump.
            case 17:
                if(scene.overlay.resultReady) {
                    jumpTarget = scene.overlay.getSelected();
                    for(int i = 0; i < labelIds.length; i++) {
                        if(labelIds[i] == scene.overlay.getSelected()) {
                            jumpTarget = labelPositions[i];
                            break;
                        }
                    }
                    stepReady = true;
                    scene.overlay.clear();
                }
                return;
            // Instruction 21 has just set shaking, so unless other code clears it first this
            // passes on the first poll; 22 likewise waits for the flag to read false.
            case 21:
                if(ScreenEffects.shaking)
                    stepReady = true;
                return;
            case 22:
                if(!ScreenEffects.shaking)
                    stepReady = true;
                return;
            // Player animation from instruction 34: waits until the sprite reaches the last frame
            // of the current animation. When the frame that played is the idle frame for the
            // current direction, the sprite is restarted at that frame; any other frame is not
            // reset here.
            case 34:
                if(scene.player.sprite.isLastFrame(scene.player.frameIndex)) {
                    stepReady = true;
                    switch(scene.player.direction) {
                        case 1:
                            if(scene.player.frameIndex == 0) {
                                scene.player.frameIndex = 0;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;

                        case 2:
                            if(scene.player.frameIndex == scene.player.idleDownFrame) {
                                scene.player.frameIndex = scene.player.idleDownFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;

                        case 3:
                            if(scene.player.frameIndex == scene.player.idleLeftFrame) {
                                scene.player.frameIndex = scene.player.idleLeftFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;

                        case 4:
                            if(scene.player.frameIndex == scene.player.idleRightFrame) {
                                scene.player.frameIndex = scene.player.idleRightFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;
                    }
                }
                return;
            // Same wait as 34, for the role that instruction 35 chose through focusIndex; when it
            // is done, the pathActive flag that instruction set is cleared.
            case 35:
                if(scene.roles[ScreenEffects.focusIndex].sprite.isLastFrame(scene.roles[ScreenEffects.focusIndex].frameIndex)) {
                    stepReady = true;
                    scene.roles[ScreenEffects.focusIndex].pathActive = false;
                    switch(scene.roles[ScreenEffects.focusIndex].direction) {
                        case 1:
                            if(scene.roles[ScreenEffects.focusIndex].frameIndex == 0) {
                                scene.roles[ScreenEffects.focusIndex].frameIndex = 0;
                                scene.roles[ScreenEffects.focusIndex].sprite.reset(scene.roles[ScreenEffects.focusIndex].frameIndex, 0);
                            }
                            break;

                        case 2:
                            if(scene.roles[ScreenEffects.focusIndex].frameIndex == scene.roles[ScreenEffects.focusIndex].idleDownFrame) {
                                scene.roles[ScreenEffects.focusIndex].frameIndex = scene.roles[ScreenEffects.focusIndex].idleDownFrame;
                                scene.roles[ScreenEffects.focusIndex].sprite.reset(scene.roles[ScreenEffects.focusIndex].frameIndex, 0);
                            }
                            break;

                        case 3:
                            if(scene.roles[ScreenEffects.focusIndex].frameIndex == scene.roles[ScreenEffects.focusIndex].idleLeftFrame) {
                                scene.roles[ScreenEffects.focusIndex].frameIndex = scene.roles[ScreenEffects.focusIndex].idleLeftFrame;
                                scene.roles[ScreenEffects.focusIndex].sprite.reset(scene.roles[ScreenEffects.focusIndex].frameIndex, 0);
                            }
                            break;

                        case 4:
                            if(scene.roles[ScreenEffects.focusIndex].frameIndex == scene.roles[ScreenEffects.focusIndex].idleRightFrame) {
                                scene.roles[ScreenEffects.focusIndex].frameIndex = scene.roles[ScreenEffects.focusIndex].idleRightFrame;
                                scene.roles[ScreenEffects.focusIndex].sprite.reset(scene.roles[ScreenEffects.focusIndex].frameIndex, 0);
                            }
                            break;
                    }
                }
                return;
            // Player movement started by instructions 50, 51 and 52: each case polls the mover its
            // instruction set up until that mover returns true.
            case 50:
                if(scene.player.followPath())
                    stepReady = true;
                return;
            case 51:
                if(scene.player.stepMove())
                    stepReady = true;
                return;
            case 52:
                if(scene.player.stepToTarget())
                    stepReady = true;
                return;
            // Camera slide from instruction 64: advances toward the target and resumes on arrival,
            // leaving the camera visible for a later 65.
            case 64:
                ScreenEffects.advanceSlide();
                if(ScreenEffects.curY == ScreenEffects.targetY && ScreenEffects.curX == ScreenEffects.targetX)
                    stepReady = true;
                return;
            // Camera return from instruction 65: the same slide, but the camera is hidden on
            // arrival.
            case 65:
                ScreenEffects.advanceSlide();
                if(ScreenEffects.curY == ScreenEffects.targetY && ScreenEffects.curX == ScreenEffects.targetX) {
                    stepReady = true;
                    ScreenEffects.visible = false;
                }
                return;
            // Role movement from 66, 67 and 68: like phase two of 14 to 16 but without any camera
            // work; pathActive is cleared on completion.
            case 66:
                if(scene.roles[ScreenEffects.focusIndex].followPath()) {
                    scene.roles[ScreenEffects.focusIndex].pathActive = false;
                    stepReady = true;
                }
                return;
            case 67:
                if(scene.roles[ScreenEffects.focusIndex].stepMove()) {
                    scene.roles[ScreenEffects.focusIndex].pathActive = false;
                    stepReady = true;
                }
                return;
            case 68:
                if(scene.roles[ScreenEffects.focusIndex].stepToTarget()) {
                    scene.roles[ScreenEffects.focusIndex].pathActive = false;
                    stepReady = true;
                }
                return;
            // Fades started by 69 and 70 end when fadeIn or fadeOut returns true.
            case 69:
                if(ScreenEffects.fadeIn())
                    stepReady = true;
                return;
            case 70:
                if(ScreenEffects.fadeOut())
                    stepReady = true;
                return;
            // The camera path from instruction 71 ends when ScreenEffects.followPath returns true.
            case 71:
                if(ScreenEffects.followPath())
                    stepReady = true;
                return;
            // Waits on GameState. With autoSave set, a true activeFlag continues the script and a
            // false one sets waitValue to reader.count() so the next update ends it; without
            // autoSave the wait goes on.
            case 76:
                if(GameState.activeFlag && GameState.autoSave) {
                    stepReady = true;
                } else if(!GameState.activeFlag && GameState.autoSave) {
                    waitValue = reader.count();
                    stepReady = true;
                }
                return;
            // States with no wait of their own, such as 3 and unknown ids, end here after one
            // update: waitValue goes up by one, the step resumes and the overlay is marked
            // cancelled.
            default:
                waitValue++;
                stepReady = true;
                scene.overlay.cancelled = true;
            break;
        }
    }

    /**
     * Advances the script by at most one instruction per call. If the previous instruction is
     * still in progress, it only polls it; otherwise it fetches the next id, or seeks a pending
     * jump, and executes it. Cases that break fall through to stepReady = true at the bottom.
     * Cases that return leave stepReady as they set it, and a false value hands the following
     * calls to dispatchState.
     */
    public final void update(GameScene scene) {
        if(!running) {
            return;
        }
        if(!stepReady) {
            dispatchState(scene);
            return;
        }
        Screen screen = Screen.getInstance();
        GameState.getInstance();
        // Once waitValue equals reader.count(), the else branch below ends the script instead of
        // fetching.
        if(waitValue != reader.count()) {
            // a pending jump target takes precedence over the next instruction
            if(jumpTarget != 0) {
                // Seeking makes the target node the current instruction, and waitValue is set to
                // that same position.
                state = reader.seekNode(jumpTarget);
                waitValue = jumpTarget;
                jumpTarget = 0;
            } else {
                state = reader.nextId();
            }
            // Cleared before executing, so any case that returns without setting it again puts the
            // interpreter into a wait handled by dispatchState.
            stepReady = false;
            switch(state) {
                // Ends the script: the next update finds waitValue equal to reader.count() and
                // stops.
                case 19:
                    waitValue = reader.count();
                    stepReady = true;
                    return;
                // Labels 54 to 58 do nothing when reached in sequence; they matter only as jump
                // destinations recorded by start, and each continues on the next update.
                case 58:
                    break;
                case 54:
                    stepReady = true;
                    return;
                // Clears sideBType only while the player's waitTimer is zero.
                case 79:
                    if(scene.player.waitTimer == 0)
                        scene.player.sideBType = 0;
                    stepReady = true;
                    return;
                case 76:
                    stepReady = true;
                    return;
                case 55:
                    stepReady = true;
                    return;
                case 56:
                    stepReady = true;
                    return;
                case 57:
                    stepReady = true;
                    return;
                // This case and the others below that break only change player or game state; they
                // finish at once through the stepReady set after the switch.
                case 20:
                    scene.player.tierA = 1;
                    break;
                // revertForm is called before tierA is cleared.
                case 78:
                    scene.player.revertForm();
                    scene.player.tierA = 0;
                    break;
                case 26:
                    scene.player.fullRestore = true;
                    break;
                case 28:
                    scene.player.fullRestore = true;
                    stepReady = true;
                    return;
                case 11:
                    scene.player.sideAType = 1;
                    break;
                case 12:
                    scene.player.growthType = 0;
                    break;
                case 18:
                    scene.player.growthType = 1;
                    break;
                case 25:
                    scene.player.sideBType = 1;
                    break;
                case 23:
                    scene.player.growthType = 2;
                    break;
                case 24:
                    scene.player.growthType = 3;
                    break;
                // Instant turn: operand 0 picks the facing as in the warp case, but unlike case 34
                // the sprite is not reset.
                case 60:
                    switch(reader.valueAt(0)) {
                        case 1:
                            scene.player.frameIndex = 0;
                            scene.player.direction = 1;
                            break;

                        case 2:
                            scene.player.frameIndex = scene.player.idleDownFrame;
                            scene.player.direction = 2;
                            break;

                        case 3:
                            scene.player.frameIndex = scene.player.idleLeftFrame;
                            scene.player.direction = 3;
                            break;

                        case 4:
                            scene.player.frameIndex = scene.player.idleRightFrame;
                            scene.player.direction = 4;
                            break;
                    }
                    stepReady = true;
                    return;
                // Operand 0 is the direction and operand 1 the animation frame, cast so only its
                // low 8 bits are kept. The sprite restarts unconditionally, and dispatchState then
                // waits for its last frame.
                case 34:
                    scene.player.direction = reader.valueAt(0);
                    if(scene.player.frameIndex != (byte)reader.valueAt(1))
                        scene.player.frameIndex = (byte)reader.valueAt(1);
                    scene.player.sprite.reset(scene.player.frameIndex, 0);
                    return;
                // Finds the first role with a roleType other than 1 whose body box id equals
                // operand 0 and records it in focusIndex for dispatchState. It takes the direction
                // from operand 1 and the frame from operand 2, restarting the sprite only when the
                // frame changes, and marks the role's path active; the step then waits.
                case 35: {
                        int roleId = reader.valueAt(0);
                        for(int i = 0; i < scene.roles.length; i++)
                            if(scene.roles[i].roleType != 1 && scene.roles[i].bodyBox.targetIndex == roleId) {
                                ScreenEffects.focusIndex = i;
                                scene.roles[i].direction = reader.valueAt(1);
                                if(scene.roles[i].frameIndex != (byte)reader.valueAt(2)) {
                                    scene.roles[i].frameIndex = (byte)reader.valueAt(2);
                                    scene.roles[i].sprite.reset(scene.roles[i].frameIndex, 0);
                                }
                                scene.roles[i].pathActive = true;
                                return;
                            }
                    }
                    return;
                // Opens popup kind 0 at page 0 and stops the music when it is on; the script
                // continues on the next update. 33 opens page 1, and 77 opens popup kind 3 and
                // leaves pageIndex as it was.
                case 30:
                    GameState.popupOpen = true;
                    GameState.dialogOpen = true;
                    GameState.popupKind = 0;
                    GameState.pageIndex = 0;
                    if(MainMenuScreen.musicOn)
                        Screen.getInstance().stopMusic();
                    stepReady = true;
                    return;
                // Deactivates only the first role whose body box id matches operand 0.
                case 63:
                    for(int i = 0; i < scene.roles.length; i++) {
                        if(scene.roles[i].bodyBox.targetIndex == reader.valueAt(0)) {
                            scene.roles[i].active = false;
                            break;
                        }
                    }
                    stepReady = true;
                    return;
                // Disables the first camera hitbox and the first role body box whose id equals
                // operand 0. Any exception in the search is printed, and the script still
                // continues.
                case 6: {
                        int targetId = reader.valueAt(0);
                        try {
                            // The loop bound is taken once, while the hitbox array is fetched
                            // again from the camera on each pass.
                            for(int i = 0, hitboxCount = scene.camera.getHitboxes().length; i < hitboxCount; i++) {
                                Hitbox item;
                                if((item = scene.camera.getHitboxes()[i]).targetIndex == targetId) {
                                    item.enabled = false;
                                    break;
                                }
                            }
                            for(int i = 0; i < scene.roles.length; i++) {
                                if(targetId == scene.roles[i].bodyBox.targetIndex) {
                                    scene.roles[i].bodyBox.enabled = false;
                                    break;
                                }
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                        stepReady = true;
                    }
                    return;
                // Marks the story as ended and asks the scene manager for scene 8.
                case 27:
                    stepReady = true;
                    GameState.storyEnded = true;
                    SceneManager.instance.changeScene((byte)8, true);
                    return;
                case 80:
                    scene.player.revertForm();
                    break;
                // Sets the flying flag and switches the player to the fly frame for the current
                // direction, restarting the sprite only if the frame changes; a direction outside
                // 1 to 4 keeps the frame.
                case 5:
                    GameState.flying = true;
                    switch(scene.player.direction) {
                        case 1:
                            if(scene.player.frameIndex != scene.player.flyUpFrame) {
                                scene.player.frameIndex = scene.player.flyUpFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;

                        case 2:
                            if(scene.player.frameIndex != scene.player.flyDownFrame) {
                                scene.player.frameIndex = scene.player.flyDownFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;

                        case 3:
                            if(scene.player.frameIndex != scene.player.flyLeftFrame) {
                                scene.player.frameIndex = scene.player.flyLeftFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;

                        case 4:
                            if(scene.player.frameIndex != scene.player.flyRightFrame) {
                                scene.player.frameIndex = scene.player.flyRightFrame;
                                scene.player.sprite.reset(scene.player.frameIndex, 0);
                            }
                            break;
                    }
                    stepReady = true;
                    return;
                // Jumps if two variables compare true. Operand 0 must be 1 for the test to run;
                // operands 1 and 3 are variable indices, 2 is the comparison code and 4 a label id
                // looked up in the table. The codes are 1 not equal, 2 equal, 3 greater or equal,
                // 4 greater, 5 less or equal and 6 less; any other code never jumps. For example,
                // variables[3] = 5, variables[7] = 2 and code 4 give 5 > 2, so the jump is taken.
                case 36:
                    if(reader.valueAt(0) == 1) {
                        int varA = reader.valueAt(1);
                        int cmp = reader.valueAt(2);
                        int varB = reader.valueAt(3);
                        int labelId = reader.valueAt(4);
                        // If no label slot matches the key, labelTarget stays 0. Since 0 means "no jump",
                        // that label's branch never fires.
                        int labelTarget = 0;
                        for(int j = 0; j < labelIds.length; j++) {
                            if(labelIds[j] == labelId) {
                                labelTarget = labelPositions[j];
                                break;
                            }
                        }
                        switch(cmp) {
                            case 1:
                                if(variables[varA] != variables[varB])
                                    jumpTarget = labelTarget;
                                break;
                            case 2:
                                if(variables[varA] == variables[varB])
                                    jumpTarget = labelTarget;
                                break;
                            case 3:
                                if(variables[varA] >= variables[varB])
                                    jumpTarget = labelTarget;
                                break;
                            case 4:
                                if(variables[varA] > variables[varB])
                                    jumpTarget = labelTarget;
                                break;
                            case 5:
                                if(variables[varA] <= variables[varB])
                                    jumpTarget = labelTarget;
                                break;
                            case 6:
                                if(variables[varA] < variables[varB])
                                    jumpTarget = labelTarget;
                                break;
                        }
                    }
                    stepReady = true;
                    return;
                // Like 36, but compares a variable with the immediate operand 3, and operand 4 is
                // used directly as a node position with no label lookup. With variables[10] = 0,
                // immediate 0 and code 2, the jump to operand 4 is taken.
                case 45:
                    if(reader.valueAt(0) == 1) {
                        int varA = reader.valueAt(1);
                        int cmp = reader.valueAt(2);
                        int imm = reader.valueAt(3);
                        int target = reader.valueAt(4);
                        switch(cmp) {
                            case 1:
                                if(variables[varA] != imm)
                                    jumpTarget = target;
                                break;
                            case 2:
                                if(variables[varA] == imm)
                                    jumpTarget = target;
                                break;
                            case 3:
                                if(variables[varA] >= imm)
                                    jumpTarget = target;
                                break;
                            case 4:
                                if(variables[varA] > imm)
                                    jumpTarget = target;
                                break;
                            case 5:
                                if(variables[varA] <= imm)
                                    jumpTarget = target;
                                break;
                            case 6:
                                if(variables[varA] < imm)
                                    jumpTarget = target;
                                break;
                        }
                    }
                    stepReady = true;
                    return;
                // Like 45 with an immediate, but operand 4 is a label id resolved through the
                // table as in 36, so an unmatched label leaves the target at 0 and no jump
                // happens.
                case 46:
                    if(reader.valueAt(0) == 1) {
                        int varA = reader.valueAt(1);
                        int cmp = reader.valueAt(2);
                        int cmpImm = reader.valueAt(3);
                        int labelId = reader.valueAt(4);
                        int labelTarget = 0;
                        for(int j = 0; j < labelIds.length; j++) {
                            if(labelIds[j] == labelId) {
                                labelTarget = labelPositions[j];
                                break;
                            }
                        }
                        switch(cmp) {
                            case 1:
                                if(variables[varA] != cmpImm)
                                    jumpTarget = labelTarget;
                                break;
                            case 2:
                                if(variables[varA] == cmpImm)
                                    jumpTarget = labelTarget;
                                break;
                            case 3:
                                if(variables[varA] >= cmpImm)
                                    jumpTarget = labelTarget;
                                break;
                            case 4:
                                if(variables[varA] > cmpImm)
                                    jumpTarget = labelTarget;
                                break;
                            case 5:
                                if(variables[varA] <= cmpImm)
                                    jumpTarget = labelTarget;
                                break;
                            case 6:
                                if(variables[varA] < cmpImm)
                                    jumpTarget = labelTarget;
                                break;
                        }
                    }
                    stepReady = true;
                    return;
                // Stores operand 1 in the variable, cast to short so only the low 16 bits survive
                // (40000 becomes -25536). Every role and camera hitbox then re-evaluates its
                // condition so the new value takes effect at once.
                case 39: {
                        variables[reader.valueAt(0)] = (short)reader.valueAt(1);
                        stepReady = true;
                        for(int i = 0; i < scene.roles.length; i++)
                            scene.roles[i].applyStateCondition();
                        for(int j = 0; j < scene.getCamera().getHitboxes().length; j++)
                            scene.getCamera().getHitboxes()[j].recheckCondition(scene);
                    }
                    return;
                // Adds operand 1 to the variable; the compound assignment narrows to short, so
                // 32767 + 1 wraps to -32768. Roles and hitboxes re-check their conditions as in
                // 39, and the break finishes the step.
                case 40: {
                        variables[reader.valueAt(0)] += reader.valueAt(1);
                        for(int i = 0; i < scene.roles.length; i++)
                            scene.roles[i].applyStateCondition();
                        for(int j = 0; j < scene.getCamera().getHitboxes().length; j++)
                            scene.getCamera().getHitboxes()[j].recheckCondition(scene);
                    }
                    break;
                // Player move by mode and target: operand 0 is read and ignored, 1 is the target,
                // 2 the speed, 3 the mode, and flag 4 says whether the frame changes.
                // dispatchState then polls stepToTarget.
                case 52: {
                        reader.valueAt(0);
                        int moveTarget = reader.valueAt(1);
                        int speed = reader.valueAt(2);
                        int moveMode = reader.valueAt(3);
                        boolean changeFrame = reader.hasFlag(4);
                        scene.player.startMove(moveMode, moveTarget, speed, changeFrame);
                    }
                    return;
                // Player move to the point in operands 0 and 1 at speed operand 2, facing operand
                // 3 on arrival; moveTo takes the direction before the speed. dispatchState polls
                // stepMove.
                case 51: {
                        int targetX = reader.valueAt(0);
                        int targetY = reader.valueAt(1);
                        int speed = reader.valueAt(2);
                        int arriveDirection = reader.valueAt(3);
                        scene.player.moveTo(targetX, targetY, arriveDirection, speed);
                    }
                    return;
                case 50: {
                        int segmentCount = reader.valueAt(0);
                        // The segment count sits in operand 0 and the pairs follow it. The speed is
                        // read from operand 11, so at most five segments fit before it (1 + 2×5 =
                        // 11).
                        int pathDirs[] = new int[segmentCount];
                        int pathLengths[] = new int[segmentCount];
                        // Segment i reads its direction from operand 1 + 2i and its length from 2
                        // + 2i, so segment 2 uses operands 5 and 6; dispatchState then polls
                        // followPath.
                        for(int i = 0; i < segmentCount; i++) {
                            pathDirs[i] = reader.valueAt(1 + (i << 1));
                            pathLengths[i] = reader.valueAt(2 + (i << 1));
                        }
                        scene.player.setPath(pathDirs, pathLengths, reader.valueAt(11));
                    }
                    return;
                // Clears the event flag at GameState.eventFlagIndex only when that index lies
                // inside the array.
                case 72:
                    if(GameState.eventFlagIndex < GameState.eventFlags.length && GameState.eventFlagIndex >= 0)
                        GameState.eventFlags[GameState.eventFlagIndex] = false;
                    stepReady = true;
                    return;
                // Searches from the end of the mission list and removes only the first match
                // found, so with duplicate ids the entry nearest the end goes.
                case 62: {
                        int missionId = reader.valueAt(0);
                        for(int j = scene.player.missions.size() - 1; j >= 0; j--) {
                            if(((MissionEntry)scene.player.missions.elementAt(j)).id == missionId) {
                                scene.player.missions.removeElementAt(j);
                                break;
                            }
                        }

                        stepReady = true;
                    }
                    return;
                // Reads the row for mission operand 0 from the mission table and appends an entry
                // built from its first two strings; the break finishes the step.
                case 61: {
                        int missionId = reader.valueAt(0);
                        BinFile missionFile = new BinFile("/bin/mission.bin");
                        StringTable missionRow = missionFile.getEntry(missionId);
                        scene.player.missions.addElement(new MissionEntry(missionId, missionRow.getString(0), missionRow.getString(1)));
                    }
                    break;
                case 33:
                    GameState.popupOpen = true;
                    GameState.dialogOpen = true;
                    GameState.popupKind = 0;
                    GameState.pageIndex = 1;
                    if(MainMenuScreen.musicOn)
                        Screen.getInstance().stopMusic();
                    stepReady = true;
                    return;
                case 77:
                    GameState.popupOpen = true;
                    GameState.dialogOpen = true;
                    GameState.popupKind = 3;
                    if(MainMenuScreen.musicOn)
                        Screen.getInstance().stopMusic();
                    stepReady = true;
                    return;
                // Clears every event flag.
                case 29: {
                        for(int i = 0; i < GameState.eventFlags.length; i++)
                            GameState.eventFlags[i] = false;
                    }
                    break;
                // Menu: operand 0 is the choice count, and choice k takes its label from string 1
                // + 2k and its value from 2 + 2k. Five choices therefore fill operands 1 to 10
                // before the string at 11 and the value at 12, which go to showMenu along with
                // count + 1. dispatchState turns the chosen value into a jump.
                case 17: {
                        screen.setPaused(false);
                        int count;
                        String choiceLabels[] = new String[(count = reader.valueAt(0))];
                        int choiceValues[] = new int[count];
                        for(int k = 0; k < count; k++) {
                            choiceLabels[k] = reader.stringAt(1 + (k << 1));
                            choiceValues[k] = reader.valueAt(2 + (k << 1));
                        }
                        scene.overlay.showMenu(choiceLabels, count + 1, choiceValues, reader.stringAt(11), reader.valueAt(12));
                    }
                    return;
                // Shows the text in operand 0 in a list overlay with width and height from
                // operands 1 and 2, then waits until the overlay leaves list mode.
                case 10: {
                        int width = reader.valueAt(1);
                        int height = reader.valueAt(2);
                        String text = reader.stringAt(0);
                        scene.overlay.showList(width, height, text, 0);
                        screen.setPaused(false);
                    }
                    return;
                // The same list in mode 1, but the script continues without waiting.
                case 13: {
                        int width = reader.valueAt(1);
                        int height = reader.valueAt(2);
                        String text = reader.stringAt(0);
                        scene.overlay.showList(width, height, text, 1);
                    }
                    stepReady = true;
                    return;
                // Places the first role whose body box id matches operand 0 at (operand 1, operand
                // 2), facing operand 3 and using the idle frame as for the player; the sprite is
                // not reset. When a role is found, the step returns still waiting and
                // dispatchState's default branch resumes it on the next update; with no match, the
                // script continues at once.
                case 3: {
                        int roleId = reader.valueAt(0);
                        int x = reader.valueAt(1);
                        int y = reader.valueAt(2);
                        int direction = reader.valueAt(3);
                        for(int i = 0; i < scene.roles.length; i++) {
                            if(scene.roles[i].bodyBox.targetIndex == roleId) {
                                scene.roles[i].posX = x;
                                scene.roles[i].posY = y;
                                scene.roles[i].direction = direction;
                                switch(scene.roles[i].direction) {
                                    case 1:
                                        scene.roles[i].frameIndex = 0;
                                        break;

                                    case 2:
                                        scene.roles[i].frameIndex = scene.roles[i].idleDownFrame;
                                        break;

                                    case 3:
                                        scene.roles[i].frameIndex = scene.roles[i].idleLeftFrame;
                                        break;

                                    case 4:
                                        scene.roles[i].frameIndex = scene.roles[i].idleRightFrame;
                                        break;
                                }
                                return;
                            }
                        }
                        stepReady = true;
                    }
                    return;
                // Gives the first matching role the effect in operand 1 and remembers the role id
                // in lastEffect; 75 removes the effect again.
                case 74:
                    ScreenEffects.lastEffect = reader.valueAt(0);
                    for(int i = 0; i < scene.roles.length; i++) {
                        if(scene.roles[i].bodyBox.targetIndex == ScreenEffects.lastEffect) {
                            scene.roles[i].hasEffect = true;
                            scene.roles[i].effectIndex = reader.valueAt(1);
                            break;
                        }
                    }

                    stepReady = true;
                    return;
                case 75:
                    ScreenEffects.lastEffect = reader.valueAt(0);
                    for(int i = 0; i < scene.roles.length; i++)
                        if(scene.roles[i].bodyBox.targetIndex == ScreenEffects.lastEffect) {
                            scene.roles[i].hasEffect = false;
                            break;
                        }
                    stepReady = true;
                    return;
                // Attaches effects to up to five roles, and optionally the player, then holds them
                // for wobble updates. Pair j reads a role id from operand 1 + 2j and an effect
                // index from 2 + 2j. wobble comes from operand 11, and flag 12 with operand 13
                // adds the player.
                case 7: {
                        int pairCount = reader.valueAt(0);
                        ScreenEffects.wobble = reader.valueAt(11);
                        for(int j = 0; j < pairCount; j++)
                            for(int k = 0; k < scene.roles.length; k++)
                                if(scene.roles[k].bodyBox.targetIndex == reader.valueAt(1 + (j << 1))) {
                                    scene.roles[k].hasEffect = true;
                                    scene.roles[k].effectIndex = reader.valueAt(1 + (j << 1) + 1);
                                    break;
                                }

                        if(reader.hasFlag(12)) {
                            scene.player.effectIndex = reader.valueAt(13);
                            scene.player.hasEffect = true;
                        }
                    }
                    return;
                // Marks the first compose entry for item operand 0 as obtained.
                case 32: {
                        int itemId = reader.valueAt(0);
                        for(int j = 0; j < scene.player.composeEntries.size(); j++) {
                            if(itemId == ((ComposeEntry)scene.player.composeEntries.elementAt(j)).itemId) {
                                ((ComposeEntry)scene.player.composeEntries.elementAt(j)).obtained = 1;
                                break;
                            }
                        }

                        stepReady = true;
                    }
                    return;
                // Adds operand 1 to the count of the first counter whose id is operand 0; a
                // negative amount lowers it, and a missing id changes nothing.
                case 31: {
                        int itemId = reader.valueAt(0);
                        int amount = reader.valueAt(1);
                        for(int i = 0; i < scene.player.counters.size(); i++) {
                            if(itemId == ((ShopItem)scene.player.counters.elementAt(i)).id) {
                                ((ShopItem)scene.player.counters.elementAt(i)).count += amount;
                                break;
                            }
                        }

                        stepReady = true;
                    }
                    return;
                // Starts a new screen-sized FadeEffect and stores the warp target: the map from
                // operand 0, the position from 1 and 2 and the facing from 3. dispatchState
                // applies them once the fade finishes.
                case 8: {
                        scene.fadeEffect = null;
                        scene.fadeEffect = new FadeEffect(1, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
                        ScreenEffects.warpMapId = reader.valueAt(0);
                        ScreenEffects.warpX = reader.valueAt(1);
                        ScreenEffects.warpY = reader.valueAt(2);
                        ScreenEffects.warpFacing = reader.valueAt(3);
                    }
                    return;
                // Builds as many animation players as operand 0 says. Effect j uses six operands
                // from 1 + 6j: a path string, then x, y, starting frame, repeat count and delay.
                // dispatchState waits until they are idle.
                case 9:
                    ScreenEffects.limit = reader.valueAt(0);
                    ScreenEffects.effects = new AnimationPlayer[ScreenEffects.limit];
                    ScreenEffects.effectX = new int[ScreenEffects.limit];
                    ScreenEffects.effectY = new int[ScreenEffects.limit];
                    ScreenEffects.effectFrame = new int[ScreenEffects.limit];
                    ScreenEffects.effectRepeats = new int[ScreenEffects.limit];
                    ScreenEffects.effectActive = new boolean[ScreenEffects.limit];
                    ScreenEffects.effectDelay = new int[ScreenEffects.limit];
                    for(int j = 0; j < ScreenEffects.limit; j++) {
                        String path = reader.stringAt(1 + (j * 6));
                        // The path must contain "xml": everything before it is kept and "ani"
                        // appended, so "fx/boom.xml" becomes "/roleAndMap/fx/boom.ani". Without
                        // "xml", indexOf returns -1 and substring throws.
                        int extIdx = path.indexOf("xml");
                        String basePath = path.substring(0, extIdx);
                        String aniPath = new StringBuffer(String.valueOf(basePath)).append("ani").toString();
                        ScreenEffects.effects[j] = new AnimationPlayer((new StringBuffer("/roleAndMap/")).append(aniPath).toString(), "/roleAndMap/");
                        ScreenEffects.effectX[j] = reader.valueAt(2 + (j * 6));
                        ScreenEffects.effectY[j] = reader.valueAt(3 + (j * 6));
                        ScreenEffects.effectFrame[j] = reader.valueAt(4 + (j * 6));
                        ScreenEffects.effectRepeats[j] = reader.valueAt(5 + (j * 6));
                        ScreenEffects.effectDelay[j] = reader.valueAt(6 + (j * 6));
                        ScreenEffects.effects[j].reset(ScreenEffects.effectFrame[j], 0);
                        ScreenEffects.effectActive[j] = true;
                    }
                    return;
                // Fades in toward the level in operand 0, starting from 0; 70 only sets fading and
                // keeps the current level.
                case 69:
                    ScreenEffects.fadeTarget = reader.valueAt(0);
                    ScreenEffects.fading = true;
                    ScreenEffects.fadeLevel = 0;
                    return;
                case 70:
                    ScreenEffects.fading = true;
                    return;
                // Role path, the role counterpart of 50: operand 0 is the role id, 1 the segment
                // count, segment k sits at 2 + 2k and 3 + 2k, and the speed at 12, so five
                // segments fill operands 2 to 11. Only roles with a roleType other than 1 match.
                // 14 also starts the camera's first phase, from the player to the role at the same
                // speed; 66 moves the role without the camera.
                case 14:
                case 66: {
                        int k, i;
                        int roleId = reader.valueAt(0);
                        int segmentCount = reader.valueAt(1);
                        int pathDirs[] = new int[segmentCount];
                        int pathLengths[] = new int[segmentCount];
                        for(k = 0; k < segmentCount; k++) {
                            pathDirs[k] = reader.valueAt(2 + (k << 1));
                            pathLengths[k] = reader.valueAt(3 + (k << 1));
                        }
                        for(i = 0; i < scene.roles.length; i++) {
                            if(scene.roles[i].roleType != 1 && scene.roles[i].bodyBox.targetIndex == roleId) {
                                scene.roles[i].setPath(pathDirs, pathLengths, reader.valueAt(12));
                                ScreenEffects.focusIndex = i;
                                if(state == 14) {
                                    ScreenEffects.sceneLocked = true;
                                    ScreenEffects.visible = true;
                                    ScreenEffects.curX = scene.player.posX;
                                    ScreenEffects.curY = scene.player.posY;
                                    ScreenEffects.speed = reader.valueAt(12);
                                    ScreenEffects.targetX = scene.roles[i].posX;
                                    ScreenEffects.targetY = scene.roles[i].posY;
                                }
                                return;
                            }
                        }
                    }
                    return;
                // Role counterpart of 52: operand 1 is read and ignored, 2 is the mode, 3 the
                // target and 4 the speed, and true is passed for the frame change. 16 adds the
                // camera phases; 68 does not.
                case 16:
                case 68: {
                        int roleId = reader.valueAt(0);
                        reader.valueAt(1);
                        int moveMode = reader.valueAt(2);
                        int moveTarget = reader.valueAt(3);
                        int speed = reader.valueAt(4);
                        for(int i = 0; i < scene.roles.length; i++) {
                            if(scene.roles[i].roleType != 1 && scene.roles[i].bodyBox.targetIndex == roleId) {
                                scene.roles[i].startMove(moveMode, moveTarget, speed, true);
                                ScreenEffects.focusIndex = i;
                                if(state == 16) {
                                    ScreenEffects.sceneLocked = true;
                                    ScreenEffects.visible = true;
                                    ScreenEffects.curX = scene.player.posX;
                                    ScreenEffects.curY = scene.player.posY;
                                    ScreenEffects.speed = speed;
                                    ScreenEffects.targetX = scene.roles[i].posX;
                                    ScreenEffects.targetY = scene.roles[i].posY;
                                }
                                return;
                            }
                        }
                    }
                    return;
                // Role counterpart of 51: the target point is in operands 1 and 2, the speed in 3
                // and the arrival direction in 4. 15 adds the camera phases; 67 does not.
                case 15:
                case 67: {
                        int roleId = reader.valueAt(0);
                        int targetX = reader.valueAt(1);
                        int targetY = reader.valueAt(2);
                        int speed = reader.valueAt(3);
                        int arriveDirection = reader.valueAt(4);
                        for(int i = 0; i < scene.roles.length; i++) {
                            if(scene.roles[i].roleType != 1 && scene.roles[i].bodyBox.targetIndex == roleId) {
                                scene.roles[i].moveTo(targetX, targetY, arriveDirection, speed);
                                ScreenEffects.focusIndex = i;
                                if(state == 15) {
                                    ScreenEffects.sceneLocked = true;
                                    ScreenEffects.visible = true;
                                    ScreenEffects.curX = scene.player.posX;
                                    ScreenEffects.curY = scene.player.posY;
                                    ScreenEffects.speed = speed;
                                    ScreenEffects.targetX = scene.roles[i].posX;
                                    ScreenEffects.targetY = scene.roles[i].posY;
                                }
                                return;
                            }
                        }
                    }
                    return;
                // The camera starts from the previous slide's target and heads back to the player,
                // so this follows a 64 slide.
                case 65:
                    ScreenEffects.visible = true;
                    ScreenEffects.curX = ScreenEffects.targetX;
                    ScreenEffects.curY = ScreenEffects.targetY;
                    ScreenEffects.targetX = scene.player.posX;
                    ScreenEffects.targetY = scene.player.posY;
                    return;
                // Camera slide from the player to the point in operands 0 and 1 at the speed in
                // operand 2.
                case 64: {
                        int targetX = reader.valueAt(0);
                        int targetY = reader.valueAt(1);
                        ScreenEffects.visible = true;
                        ScreenEffects.targetX = targetX;
                        ScreenEffects.targetY = targetY;
                        ScreenEffects.speed = reader.valueAt(2);
                        ScreenEffects.curX = scene.player.posX;
                        ScreenEffects.curY = scene.player.posY;
                    }
                    return;
                // Camera path: point i sits at operands 1 + 2i and 2 + 2i and the speed at 11, so
                // five points fit. The camera starts at the player, pathIndex restarts at 0, and
                // the speed is also printed to standard output.
                case 71: {
                        ScreenEffects.visible = true;
                        int pointCount = reader.valueAt(0);
                        int pathX[] = new int[pointCount];
                        int pathY[] = new int[pointCount];
                        for(int i = 0; i < pointCount; i++) {
                            pathX[i] = reader.valueAt(1 + (i << 1));
                            pathY[i] = reader.valueAt(1 + (i << 1) + 1);
                        }
                        ScreenEffects.speed = reader.valueAt(11);
                        System.out.println((new StringBuffer("ScriptData.S_moveCameraSpeed=")).append(ScreenEffects.speed).toString());
                        ScreenEffects.curX = scene.player.posX;
                        ScreenEffects.curY = scene.player.posY;
                        ScreenEffects.pathIndex = 0;
                        ScreenEffects.pathX = pathX;
                        ScreenEffects.pathY = pathY;
                    }
                    return;
                // Sets shaking with the strength in operand 0; dispatchState resumes once the flag
                // reads true, and 22 clears it.
                case 21:
                    ScreenEffects.shaking = true;
                    ScreenEffects.shakeAmount = reader.valueAt(0);
                    return;
                case 22:
                    ScreenEffects.shaking = false;
                    return;
                // Dialog: reverts the player's form, unpauses the screen and shows a full-width
                // box over the bottom 60 pixels (on a 240 by 320 screen it spans y 260 to 320),
                // fed by strings 0, 1 and 7 and value 2. Flags 5, 6, 8 and 9 go into
                // ScreenEffects. With flag 5, effect operand 4 goes to the player if flag 6 is
                // set, otherwise to the role whose id is operand 3. dispatchState then waits for
                // the overlay to be cancelled.
                case 1: {
                        scene.player.revertForm();
                        screen.setPaused(false);
                        scene.overlay.show(0, Screen.getInstance().getHeight() - 60, Screen.getInstance().getWidth(), 60, reader.stringAt(1), reader.valueAt(2), reader.stringAt(0), reader.stringAt(7));
                        ScreenEffects.paused = reader.hasFlag(5);
                        ScreenEffects.hasPath = reader.hasFlag(6);
                        ScreenEffects.ready = reader.hasFlag(8);
                        ScreenEffects.finished = reader.hasFlag(9);
                        if(ScreenEffects.paused) {
                            if(ScreenEffects.hasPath) {
                                scene.player.hasEffect = true;
                                scene.player.effectIndex = reader.valueAt(4);
                            } else {
                                ScreenEffects.lastEffect = reader.valueAt(3);
                                for(int i = 0; i < scene.roles.length; i++) {
                                    if(scene.roles[i].bodyBox.targetIndex == ScreenEffects.lastEffect) {
                                        scene.roles[i].hasEffect = true;
                                        scene.roles[i].effectIndex = reader.valueAt(4);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    return;
                // Unknown ids return still waiting, and dispatchState's default branch resumes
                // them after one update.
                default:
                    return;
            }
            // Reached only by cases that break, all of which finish at once.
            stepReady = true;
        } else {
            // End of script: the screen is unpaused and running clears, so later updates return at
            // once until start runs again.
            screen.setPaused(false);
            running = false;
            stepReady = true;
        }
    }


}
