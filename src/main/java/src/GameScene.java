import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏场景类，负责装备分类菜单、属性面板的绘制与输入处理
 */
public final class GameScene
    extends GameView
{

    public static BitmapFont titleText = new BitmapFont();
    
    public static BitmapFont bodyText = new BitmapFont();
    
    /** 面板文字使用的位图字体 */
    public static BitmapFont textRenderer = new BitmapFont();
    
    /** 系统字体 */
    public static Font[] fonts2 = new Font[4];
    
    /** 各字体的高度 */
    public static int[] fontHeights = new int[4];

    public static Random random = new Random();
    
    public static final short[] animationIds = {
        280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283
    };
    
    /** 按键掩码 */
    public static final int[] keyMasks = {
        8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1,
		65568,16777216,33554432,67108864,134217728,268435456,
		536870912,1073741824
    };

    /** 屏幕的宽和高 */
    public static int screenWidth2;
    public static int screenHeight;
    
    /** 上一帧的按键状态 */
    public static int keysHeld = 0;
    
    /** 当前的按键状态 */
    public static int keysPressed = 0;
    
    public static int aimZ = 1;
    
    /** 存档数据 */
    public static byte[] saveBuffer = new byte[256];
    
    /** 图像资源 */
    public static Image[] images = new Image[22];
    
    /** 可用内容高度 */
    public static int contentHeight = 0;
    
    /** 行高 */
    public static int lineHeight = 0;
    
    /** 角色数据 */
    public static Player2[] players = new Player2[4];
    
    /** 各分类的物品个数 */
    public static int[] categoryCounts = {50,10,10, 10,5, 50};
    
    /** 各分类物品拥有标志在存档中的起始位置 */
    public static int[] ownedOffsets = {104,114,119,124,129,134};
    
    public static byte[][] byteTable = {{0, 0}, {5, 0}, {15, 0}, {8, 0}, {18, 0}};

    public static int[] baseValues;
    
    /** 当前分类中选中的行（5为返回） */
    public static int cursorColumn;
    
    /** 当前选中的分类 */
    public static int cursorGroup;
    
    /** 当前分类的页码（每页5项） */
    public static int cursorH;
    
    /** 各属性名称在文本表中的索引 */
    public static short[] cursorIdx;
    
    public static int equipGroup;
    
    public static int equipPage;
    
    /** 各菜单的光标位置 */
    public static int[] cursorY;
    
    /** 0:分类列表 1:分类详情 */
    public static int countD;
    
    public static byte[] layerIndices;
    
    /** 下一个画面 */
    public static int nextScreen;
    
    public static int nextState;
    
    public static int[][][] layerTable;
    
    /** 菜单项 */
    public static short[][][] menuItems;
    
    /**
     * 绘制分类列表
     */
    public final void drawItemList(Graphics g ,int x ,int y ,boolean arg)
    {
        g.setClip(0, 0, screenWidth2, screenHeight);
        if(arg)
        	drawPanel2(g, 0, 0, 8 + computeScrollOffset(x, 0), 30);
        
        int i = 85;

        drawTitleBar(g, texts[menuItems[18][0][2]], computeScrollOffset(x,5), 5);
        setFont(g, 0);
        
        int maxDisplay = 0;
        int lineHeight = fontHeights[0] + 3;
        maxDisplay = (contentHeight - 85) / lineHeight;
        if(maxDisplay >= menuItems[18].length)
        	maxDisplay = menuItems[18].length;
            
        int scrollOffset = 0, endIndex = 0;
        if(cursorY[18] >= maxDisplay)
        	scrollOffset = (cursorY[18] - maxDisplay) + 1;
        endIndex = scrollOffset + maxDisplay;
        
        // 上方还有项目时绘制向上箭头
        if(scrollOffset != 0)
        {
        	g.setColor(0xff0000);
        	g.fillRect(50, i++, 2, 1);
        	g.fillRect(49, i++, 4, 1);
        	g.fillRect(48, i++, 6, 1);
        	g.fillRect(47, i++, 8, 1);
        	i += 4;
        }
        
        int itemY = i;
        drawWaveCachedHelper(g, lineHeight - 3);
        for(int j = scrollOffset;j < endIndex;itemY += lineHeight,j++)
        {
            drawWaveCached(g, 15, itemY, 72, lineHeight - 3, j == cursorY[18]);
            
            int textColor = 0xffffff;
            int shadowColor = 0;
            if(j != cursorY[18])
            {
            	textColor = 0x808080;
            	shadowColor = 0x202020;
            }
			drawShadowedString(g, GameView.texts[menuItems[18][j][0]], 
				    15 + (72 - fonts2[0].stringWidth( GameView.texts[menuItems[18][j][0]])) / 2, 
				    itemY, 0,  textColor, shadowColor, 0xffffffff);
        }

        // 下方还有项目时绘制向下箭头
        if(endIndex != menuItems[18].length)
        {
        	g.setColor(0xff0000);
        	g.fillRect(47, itemY++, 8, 1);
        	g.fillRect(48, itemY++, 6, 1); 
        	g.fillRect(49, itemY++, 4, 1);
        	g.fillRect(50, itemY, 2, 1);
        }
    }
    
    /**
     * 绘制所选分类中的物品列表
     */
    public final void drawCategoryDetail(Graphics g, int x, int y, boolean arg)
    {
        g.setClip(0, 0, screenWidth2, screenHeight);
        if(arg)
        	drawPanel2(g, 0, 3, 8 + computeScrollOffset(x, 0), 30);
        
        if(cursorGroup == 5)
        {
        	drawTitleBar(g, texts[menuItems[18][cursorGroup][0]], computeScrollOffset(x,5), 5);
        	drawPanel2(g, 4, 0, 4, 94);
        	return;
        }
    	drawTitleBar(g, (texts[menuItems[18][cursorGroup][0]]+"(")+((cursorH+1)*5+"/")+(categoryCounts[cursorGroup]+")"), computeScrollOffset(x,5), 5);
		int i = 85;
        
        setFont(g, 0);
        
        int maxDisplay = 0;
        int lineHeight = fontHeights[0] + 3;
        maxDisplay = (contentHeight - 85) / lineHeight;
        if(maxDisplay >= 6)
        	maxDisplay = 6;
            
        int scrollOffset = 0, endIndex = 0;
        if(cursorColumn >= maxDisplay)
        	scrollOffset = (cursorColumn - maxDisplay) + 1;
        endIndex = scrollOffset + maxDisplay;
        
        if(scrollOffset != 0)
        {
        	g.setColor(0xff0000);
        	g.fillRect(50, i++, 2, 1);
        	g.fillRect(49, i++, 4, 1);
        	g.fillRect(48, i++, 6, 1);
        	g.fillRect(47, i++, 8, 1);
        	i += 4;
        }
        
        int itemY = i;
        drawWaveCachedHelper(g, lineHeight - 3);
        for(int a = scrollOffset;a < endIndex;itemY += lineHeight,a++)
        {
            drawWaveCached(g, 15, itemY, 72, lineHeight - 3, a == cursorColumn);
            
            int textColor;
            if(a == cursorColumn)
            	textColor = 0xffffff;
            else
            if(a != 5 && saveBuffer[93 + cursorGroup] == cursorH * 5 + a)
                textColor = 0xffff00;
            else
                textColor = 0x808080;
            
            // 未拥有的物品显示为"---"
            String st = null;
            if(a == 5)
            	st = texts[18];
            else
            if(cursorH * 5 + a < categoryCounts[cursorGroup])
                if((saveBuffer[ownedOffsets[cursorGroup] + ((cursorH * 5 + a) >> 3)] & 1 << ((cursorH * 5 + a) & 7)) != 0)
                    st = texts[spriteFrames[cursorGroup][cursorH * 5 + a][0]];
                else
                    st = "---";
            drawShadowedString(g, st, 15 + (72 - fonts2[0].stringWidth(st)) / 2, itemY, 0, textColor, 0, 0xffffffff);
        }
 
        if(endIndex != 6)
        {
        	g.setColor(0xff0000);
        	g.fillRect(47, itemY++, 8, 1);
        	g.fillRect(48, itemY++, 6, 1);
        	g.fillRect(49, itemY++, 4, 1);
        	g.fillRect(50, itemY++, 2, 1);
        }

        // 翻页箭头
        itemY = i + ((itemY - i - (lineHeight - fontHeights[0]) - 12) / 2);
        if(cursorH != 0)
        {
            g.setClip(0, itemY, 6, 12);
            g.drawImage(images[15], 0, itemY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth2, screenHeight);
        }
        
        if((cursorH + 1) * 5 < categoryCounts[cursorGroup])
        {
            g.setClip(91 + 6, itemY, 6, 12);
            g.drawImage(images[15], 91, itemY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth2, screenHeight);
        }
    }

	/**
     * 绘制菜单
     */
    public final void paintMenu(Graphics g ,int x ,int y ,boolean arg)
    {
        drawMenuFrame(g, x, y, arg);
        if(countD==0)drawItemList(g, x, y, arg);
        else drawCategoryDetail( g, x, y, arg); 
        drawSlotLabel(g, x, y, arg);
    }
    
    /**
     * 分类列表的输入处理
     */
    public final void handleMainInput(int x, int y, boolean arg ,boolean arg2)
    {
        showTeamMessage(5, 0);
        byte layer = layerIndices[y];
        if(!arg)
        	return;
        if((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0)
        {
            if(cursorY[18] > 0)
                cursorY[18]--;
            else
            	cursorY[18] = menuItems[18].length - 1;
        }
        
        if((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0)
        {
            if(cursorY[18] < menuItems[18].length - 1)
                cursorY[18]++;
            else
            	cursorY[18] = 0;
        }
        if(((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0)
        || ((keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0))
        {
            if(cursorY[18] == menuItems[18].length - 1)
            {
            	nextScreen = layerTable[18][0][0];
            	nextState = 1;
            }
            else
            if(cursorY[18] == 5)
            {
            	cursorGroup = cursorY[18];
            	countD = 1;
            }
            else
            {
            	cursorGroup = cursorY[18];
            	countD = 1;
            	cursorH = saveBuffer[93 + cursorGroup] / 5;
            	cursorColumn = saveBuffer[93 + cursorGroup] % 5;
            }
        }
        
        if((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0)
        {
            if(layerTable[layer][0][0] >= 0)
            {
                nextScreen = layerTable[18][0][0];
                nextState = 1;
            }
        }
    }
    
    /**
     * 分类详情的输入处理
     */
    public final void handleDetailInput(int x, int y, boolean arg, boolean arg2)
    {
        if(countD == 1 && cursorGroup == 5)
        	showTeamMessage(-1, 0);
        else
        	showTeamMessage(5, 0);
        
        if(!arg)
        	return;
        if(cursorGroup == 5)
        {
            if(((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0)
            || ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0))
            {
            	countD = 0;
                return;
            }
            return;
        }
        
        if((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0)
            if(cursorH > 0)
            {
            	cursorH--;
                chooseSlot(0);
            }

        if((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0)
            if(cursorH < categoryCounts[cursorGroup] / 5 - 1)
            {
            	cursorH++;
                chooseSlot(0);
            }
        
        if((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0)
        {
            if(cursorColumn > 0)
            {
            	cursorColumn--;
                chooseSlot(0);
            }
            else
            {
            	cursorColumn = 5;
                chooseSlot(0);
            }
        }
        
        if((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0)
        {
            if(cursorColumn < 5)
            {
            	cursorColumn++;
                chooseSlot(0);
            }
            else
            {
            	cursorColumn = 0;
                chooseSlot(0);
            }
        }
        
        if(((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0)
        || ((keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0))
        {
            if(cursorColumn == 5)
            {
                chooseSlot(1);
             	countD--;
            }
            else
            if(saveBuffer[93 + cursorGroup] != cursorH * 5 + cursorColumn)
                if((saveBuffer[ownedOffsets[cursorGroup] + ((cursorH * 5 + cursorColumn) >> 3)] & 1 << ((cursorH * 5 + cursorColumn) & 7)) != 0)
                {
                	saveBuffer[93 + cursorGroup] = (byte)(cursorH * 5 + cursorColumn);
                    if(cursorGroup != 5 && cursorGroup != 4)
                        chooseSlot(0);
                }
        }

        if((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0)
        {
            chooseSlot(1);
        	countD--;
        }
    }

    /**
     * 菜单的输入处理
     */
    public final void handleInput(int x, int y, boolean arg3, boolean arg4)
    {
    	if(arg4)
    	{
    		countD=0;
    		players[0].setState(1, 0);
    		players[0].update();
    		players[0].applyState(players[0].state);
    	}
         if(arg3)
        {
            if(countD == 0)
                handleMainInput(x,y,arg3,arg4);
        
     		else handleDetailInput(x,y,arg3,arg4);
        }
    }
    
    /**
     * 绘制属性面板
     *  @param kind 面板种类
     *  @param mode 显示方式
     */
    public final void drawPanel2(Graphics g, int kind, int mode, int x, int y)
    {
        byte[] bytes2 = new byte[5];
        setFont(g, 0);
        switch(kind)
        {
        case 0: // '\0'
        {
            boolean compare = mode == 3;
            int h28 = textRenderer.getHeight() + textRenderer.getHeight()/4;

            int p9 = screenWidth2 - x * 2;
            int p10 = h28 * 3;
            
            if(mode == 0 || mode == 3){
                drawPanel(g, x, y, p9, p10 + h28);
                String s = buildSummaryText();
                textRenderer.drawText(g, s, (screenWidth2 - textRenderer.getStringWidth(s)) / 2, y);
                y += h28;
                
                for(int a = 0;a < 5;a++)
                    bytes2[a] = 0;
                
                // 四个装备分类的加成合计
                for(int a = 0;a < 5;a++)
                {
                    bytes2[a] += formationTable[0][saveBuffer[93]][a];
                    bytes2[a] += formationTable[1][saveBuffer[94]][a];
                    bytes2[a] += formationTable[2][saveBuffer[95]][a];
                    bytes2[a] += formationTable[3][saveBuffer[96]][a];
                }
            }else
                drawPanel(g, x, y, p9, p10);
            
            if(mode != 1 && mode != 3){
                if(mode == 2 && cursorY[17] == 5)
                    return;
            }
            else
            {
                if(cursorGroup == 5)
                {
                    if(mode != 3)
                        return;
                    compare = false;
                }
                
                if(cursorColumn == 5)
                {
                    if(mode != 3)
                        return;
                    compare = false;
                }
                
                // 未拥有所选物品时不做比较
                if((saveBuffer[ownedOffsets[cursorGroup] + ((cursorH * 5 + cursorColumn) >> 3)] & 1 << ((cursorH * 5 + cursorColumn) & 7)) == 0)
                {
                    if(mode != 3)
                        return;
                    compare = false;
                }
            }
            
            int leftWidth = 0;
            for(int j = 0;j < 3;j++)
                leftWidth = Math.max(leftWidth, textRenderer.getStringWidth(texts[cursorIdx[j]]));
            
            int rightWidth = 0;
            for(int j = 3;j < 5;j++)
                rightWidth = Math.max(rightWidth, textRenderer.getStringWidth(texts[cursorIdx[j]]));
            
            int barWidth = (p9 - (3 + leftWidth + 1 + 3 + rightWidth + 1 + 3)) / 2;
            int barHeight = textRenderer.getHeight() / 3;
            int leftX = x + 3;
            int rightX = x + 3 + leftWidth + 1 + barWidth + 3;

            for(int l1 = 0;l1 < 6;l1++)
            {
                byte bonus = 0;
                int p8 = l1 < 3 ? leftX : rightX;
                int p7 = y + l1 % 3 * h28;
                if(l1 == 5)
                {
                    if(mode == 0 || mode == 2 || mode == 3)
                    {
                        String s1 = new StringBuffer().append(texts[367]).append(readInt(saveBuffer, 100)).toString();
                        int k = x + p9 - textRenderer.getStringWidth(s1) - 3;
                        textRenderer.drawText(g, s1, k, p7);
                    }
                }
                else
                {
                    byte value;
                    int maxValue;
                    if(mode != 0 && (mode != 3 || compare))
                    {
                        if(mode == 1)
                        {
                            if(cursorGroup == 4)
                            {
                                if(cursorColumn == 0)
                                {
                                    value = saveBuffer[20 + l1];
                                    maxValue = 35;
                                }
                                else
                                {
                                    value = statTable[byteTable[cursorColumn][0]][l1];
                                    maxValue = 35;
                                }
                            }
                            else
                            {
                                value = formationTable[cursorGroup][cursorH * 5 + cursorColumn][l1];
                                maxValue = 5;
                            }
                        }
                        else
                        {
                            // 同时绘制当前值与所选物品的值以便比较
                            if(mode == 3 && compare)
                            {
                                textRenderer.drawText(g, texts[cursorIdx[l1]], p8, p7);
                                int barX = l1 < 3 ? leftX + 1 + leftWidth : rightX + 1 + rightWidth;
                                byte current;
                                if(saveBuffer[97] == 0)
                                    current = saveBuffer[20 + l1];
                                else
                                    current = statTable[byteTable[saveBuffer[97]][0]][l1];
                                byte currentBonus = bytes2[l1];
                                drawBonusBar(g, barX, p7 + (h28 - barHeight) / 2 - 2, barWidth, barHeight, current, currentBonus, 35);
                                byte preview;
                                int previewMax;
                                if(cursorGroup == 4)
                                {
                                    if(cursorColumn == 0)
                                    {
                                        preview = saveBuffer[20 + l1];
                                        previewMax = 35;
                                    }
                                    else
                                    {
                                        preview = statTable[byteTable[cursorColumn][0]][l1];
                                        previewMax = 35;
                                    }
                                }
                                else
                                {
                                    preview = formationTable[cursorGroup][cursorH * 5 + cursorColumn][l1];
                                    previewMax = 5;
                                }
                                drawBonusBar(g, barX, p7 + (h28 - barHeight) / 2 + 1, barWidth, barHeight, preview, currentBonus, previewMax);
                                continue;
                            }
                            if(equipGroup == 4)
                            {
                                if(cursorY[17] == 0)
                                {
                                    value = saveBuffer[20 + l1];
                                    maxValue = 35;
                                }
                                else
                                {
                                    value = statTable[byteTable[cursorY[17]][0]][l1];
                                    maxValue = 35;
                                }
                            }
                            else
                            {
                                value = formationTable[equipGroup][equipPage * 5 + cursorY[17]][l1];
                                maxValue = 5;
                            }
                        }
                    }
                    else
                    {
                        if(saveBuffer[97] == 0)
                            value = saveBuffer[20 + l1];
                        else
                            value = statTable[byteTable[saveBuffer[97]][0]][l1];
                        bonus = bytes2[l1];
                        maxValue = 35;
                    }
                    textRenderer.drawText(g, texts[cursorIdx[l1]], p8, p7);
                    drawBonusBar(g, l1 < 3 ? leftX + 1 + leftWidth : rightX + 1 + rightWidth, p7 + (h28 - barHeight) / 2, barWidth, barHeight, value, bonus, maxValue);
                }
            }
            break;
        }

        case 1: // '\x01'
            return;

        case 2:
        {
            int marker = fonts2[1].getHeight() / 2;
            int textWidth = 0;
            for(int k = 0;k < 5;k++)
            {
                String s = new StringBuffer().append(texts[cursorIdx[k]]).append(" +000%").toString();
                textWidth = Math.max(textWidth, fonts2[1].stringWidth(s) + marker);
            }
            int boxWidth = Math.min(screenWidth2 - 32, textWidth + 16);
            drawWaveCachedHelper(g, fontHeights[1]);
            for(int k = 0;k < 5;k++)
            {
                int exp = readShort(saveBuffer, 39 + k * 2);
                int gained = baseValues[k];
                byte level = saveBuffer[20 + k];
                int percent = 0;
                byte levelsUp = 0;
                // 累计获得经验后的升级数与百分比
                for(;level < 20;level++)
                {
                    if(gained + exp < scoreTable[k][level])
                    {
                        percent += gained * 100 / scoreTable[k][level];
                        break;
                    }
                    gained = gained + exp - scoreTable[k][level];
                    if(levelsUp == 0)
                        percent += (scoreTable[k][level] - exp) * 100 / scoreTable[k][level];
                    else
                        percent += 100;
                    exp = 0;
                    levelsUp++;
                }
                drawWaveCached(g, (screenWidth2 - boxWidth) / 2, y + k * lineHeight, boxWidth, fontHeights[1], false);
                drawShadowedString(g,
                        new StringBuffer().append(texts[cursorIdx[k]]).append(" +").append(percent).append("%").toString(),
                        (screenWidth2 - textWidth) / 2, y + k * lineHeight, 1, 0xffffff, 0, 0xffffffff);
                if(levelsUp != 0)
                    drawIndicator(g, (screenWidth2 - textWidth) / 2 + textWidth - marker / 2, y + k * lineHeight, 2, marker / 2, 0xff0000);
            }
            return;
        }

        case 3: // '\003'
            {
                int h28 = textRenderer.getHeight() + textRenderer.getHeight() / 5;
                int p9 = screenWidth2 - x * 2;
                drawPanel(g, x, y, p9, h28 * 3 + h28);
                
                int top = y + h28;
                
                int i = 0;
                for(int idx = 0; idx < 3; idx++)
                    i = Math.max(i, textRenderer.getStringWidth(texts[cursorIdx[idx]]));
                
                int k = 0;
                for(int i2 = 3; i2 < 5; i2++)
                    k = Math.max(k, textRenderer.getStringWidth(texts[cursorIdx[i2]]));
                
                int barWidth = (p9 - (3 + i + 1 + 3 + k + 1 + 3)) / 2;
                int barHeight = textRenderer.getHeight() / 3;
                int p8 = x + 3;
                int p7 = x + 3 + i + 1 + barWidth + 3;
                
                for(int itemIdx = 0; itemIdx < 5; itemIdx++)
                {
                    int labelX = itemIdx < 3 ? p8 : p7;
                    int p2 = top + itemIdx % 3 * h28;
                    byte b4 = statTable[mode][itemIdx];
                    textRenderer.drawText(g, texts[cursorIdx[itemIdx]], labelX, p2);
                    drawBar(g, itemIdx < 3 ? p8 + 1 + i : p7 + 1 + k, p2 + (h28 - barHeight) / 2, barWidth, barHeight, b4, 35);
                }
                return;
            }

        case 4:
            {
            	int margin = screenWidth2 / 60;
                int p9 = screenWidth2 - x * 2;
                int p10 = margin * 2 + textRenderer.getHeight() * 5;
                int h26 = textRenderer.getHeight();
                int a = 0;
                for(int j1 = 0;j1 < 5;j1++)
                    a = Math.max(a, textRenderer.getStringWidth(texts[cursorIdx[j1]]));

                drawPanel(g, x, y, p9, p10);
                
                for(int k1 = 0;k1 < 5;k1++)
                    bytes2[k1] = 0;
                
                for(int l1 = 0;l1 < 5;l1++)
                {
                    bytes2[l1] += formationTable[0][saveBuffer[93]][l1];
                    bytes2[l1] += formationTable[1][saveBuffer[94]][l1];
                    bytes2[l1] += formationTable[2][saveBuffer[95]][l1];
                    bytes2[l1] += formationTable[3][saveBuffer[96]][l1];
                }
            
                // 每行：属性名 等级(等级+加成)/EXP 百分比
                for(int i2 = 0;i2 < 5;i2++)
                {
                    int j2 = x + margin;
                    int l1 = y + margin + i2 * h26;
                    byte byte1 = saveBuffer[20 + i2];
                    int k2;
                    if(byte1 >= 20)
                    	k2 = 0;
                    else
                        k2 = readShort(saveBuffer, 39 + i2 * 2) * 100 / scoreTable[i2][byte1];
                    
                    String s1 = " ";
                    String s2 = " ";
                    bytes2[i2] += byte1;
                    String s3 = "";
                    
                    textRenderer.drawText(g, texts[cursorIdx[i2]], j2, l1);
                    textRenderer.drawText(g,
                            new StringBuffer().append("").append(s1).append(byte1).append("(").append(s3)
                            .append(bytes2[i2]).append(")/EXP").append(s2).append(k2).append("%").toString(),
                            j2 + a + 1, l1);
                }
                return;
            }

        default:
            break;
		}
	}

    /**
     * 按当前状态绘制列表或详情
     */
    public final void paintState(Graphics g, int x, int y, boolean arg)
    {
        if(countD == 0)
        {
        	drawStageList(g, x, y, arg);
        	return;
        }
        drawStageDetail(g, x, y, arg);
    }
}
