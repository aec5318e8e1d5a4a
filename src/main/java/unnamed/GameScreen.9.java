package unnamed;
import java.util.Vector;

public final class GameScreen
  implements Actionable,
  Resources
{
  private int animTick;
  public byte displayMode = 3;
  
  /**
   * Builds the description shown for an item as a sequence of queued line groups. The addQueue
   * calls fire in display order, so moving a block changes where it appears. Each line carries
   * text, a colour as an int and a style of 0, 1 or 2.
   */
  private void buildItemDescription(Item item)
  {
    // Gold price goes at the top only when a session and a player both exist and goldCost is not
    // -1. When goldCost is -1, the price is shown at the very end from coinCost instead.
    if ((GameApp.getInstance().session != null) && (GameData.getInstance().player != null) && (item.goldCost != -1))
    {
      // Every entry passed to addQueue is a Vector of MemberInfo lines, even when it holds a
      // single line.
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = ("Giá: " + item.goldCost + " Vàng.");
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.sealed == 1) {
      // If the whole sealed notice is wider than the wrap width, it is split into two queued lines
      // at the sentence break. Otherwise it stays as one line. Both forms use colour 16711680.
      if (Config.fontMetrics.stringWidth("Đã được niêm phong. Có thể xóa bỏ niêm phong bằng cách sử dụng “Quang Minh Chúc Phúc”!") > ArrayUtil.getWrapWidth())
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 16711680;
        line.text = "Đã được niêm phong.";
        line.style = 1;
        lines.addElement(line);
        addQueue(lines);
        Vector secondLines = new Vector(1, 1);
        MemberInfo secondLine;
        (secondLine = new MemberInfo()).colour = 16711680;
        secondLine.text = "Có thể xóa bỏ niêm phong bằng cách sử dụng “Quang Minh Chúc Phúc”!";
        secondLine.style = 1;
        secondLines.addElement(secondLine);
        addQueue(secondLines);
      }
      else
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 16711680;
        line.text = "Đã được niêm phong. Có thể xóa bỏ niêm phong bằng cách sử dụng “Quang Minh Chúc Phúc”!";
        line.style = 1;
        lines.addElement(line);
        addQueue(lines);
      }
    }
    Vector nameLines = new Vector(1, 1);
    MemberInfo nameLine;
    (nameLine = new MemberInfo()).text = (String.valueOf(item.quality) + " (" + Config.typeNames[item.typeIndex] + ")");
    nameLine.colour = item.nameColour;
    nameLine.style = 1;
    nameLine.style = 1;
    nameLines.addElement(nameLine);
    addQueue(nameLines);
    // rangeIndex -1 means no range line. Any other value must index Config.rangeNames.
    if (item.rangeIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = Config.rangeNames[item.rangeIndex];
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    Vector tierLines = new Vector(1, 1);
    MemberInfo tierLine;
    (tierLine = new MemberInfo()).colour = 0;
    // Only tiers 1 to 3 map to tierNames entries 0 to 2. Tiers above 3 get no tier line, but any
    // tier above 0 still produces the requirement line further down.
    if ((item.tier > 0) && (item.tier <= 3))
    {
      tierLine.text = Config.tierNames[(item.tier - 1)];
      tierLine.style = 0;
      tierLines.addElement(tierLine);
      addQueue(tierLines);
    }
    Vector classLines = new Vector(1, 1);
    MemberInfo classLine = new MemberInfo();
    // A classReq of 10 or more selects a class name by its last digit. For example, 23 gives
    // classNames[3]. Values below 10 add no class line and no requirement line.
    if (item.classReq >= 10)
    {
      classLine.text = Config.classNames[(item.classReq % 10)];
      classLine.style = 0;
      classLines.addElement(classLine);
      addQueue(classLines);
    }
    // bindType 1 shows nothing. Types 2 and 3 pick their label, and lockState 1 adds the locked
    // suffix while any other value adds the unlocked one.
    if (item.bindType != 1)
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      if (item.bindType == 2)
      {
        String bindText = "Khóa Sau Khi Trang Bị";
        if (item.lockState == 1) {
          bindText = bindText + " (Đã Khóa)";
        }
        if (item.lockState != 1) {
          bindText = bindText + " (Chưa Khóa)";
        }
        line.text = bindText;
      }
      else if (item.bindType == 3)
      {
        String bindText = "Khóa Sau Khi Nhận";
        if (item.lockState == 1) {
          bindText = bindText + " (Đã Khóa)";
        }
        if (item.lockState != 1) {
          bindText = bindText + " (Chưa Khóa)";
        }
        line.text = bindText;
      }
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    Vector requirementLines = new Vector(1, 1);
    MemberInfo requirementLine = new MemberInfo();
    if (item.classReq >= 10) {
      ItemUtil.skillName(item.classReq);
      // Requirement shows colour 0 when the current unit's skills allow the item, and 16711680
      // otherwise.
      if (ItemUtil.canUse(BattleUnit.current.skills, item.classReq)) {
        requirementLine.colour = 0;
      } else {
        requirementLine.colour = 16711680;
      }
      requirementLine.text = ("Phái Sử Dụng: " + ItemUtil.skillName(item.classReq));
      requirementLine.style = 0;
      requirementLines.addElement(requirementLine);
      addQueue(requirementLines);
    }
    if (item.tier > 0)
    {
      ItemUtil.skillName(item.tier);
      // Tier requirement colour follows the same rule, checked with hasSkill against the tier
      // value.
      if (ItemUtil.hasSkill(BattleUnit.current.skills, item.tier)) {
        requirementLine.colour = 0;
      } else {
        requirementLine.colour = 16711680;
      }
      requirementLine.text = ("Phái Sử Dụng: " + ItemUtil.skillName(item.tier));
      requirementLine.style = 0;
      requirementLines.addElement(requirementLine);
      addQueue(requirementLines);
    }
    if (!GameData.getInstance().skipSpacing)
    {
      // Spacer count is the ceiling of amountL * 3 / itemsPerPage, plus one. For example, amountL
      // 5 and itemsPerPage 4 give 15 / 4 = 3, with remainder 1 because 15 % 4 is 3, so 5 blank
      // lines are queued. itemsPerPage must not be zero.
      int remainder = GameMenu.getInstance().amountL * 3 % Config.itemsPerPage == 0 ? 0 : 1;
      String[] spacers = new String[GameMenu.getInstance().amountL * 3 / Config.itemsPerPage + remainder + 1];
      for (int i = 0; i < spacers.length; i++) {
        spacers[i] = " ";
      }
      for (int i = 0; i < spacers.length; i++)
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = spacers[i];
        line.style = 2;
        lines.addElement(line);
        addQueue(lines);
      }
      // Spacers are added only when skipSpacing is false, and this flag records that they were.
      GameData.getInstance().spacerAdded = true;
    }
    // 1 for up to four element values, 2 for more
    byte elementLayout = 0;
    Vector extraLines;
    // With no elements array, elementLayout stays 0. That turns off the element bonus on every
    // elemental attack line, and no bonus lines are built.
    if (item.elements != null)
    {
      elementLayout = (byte)(item.elements.length <= 4 ? 1 : 2);
      if (!(extraLines = buildBonusLines(item.elements, item.statIds, item.statValues)).isEmpty()) {
        for (byte i = 0; i < extraLines.size(); i++)
        {
          Vector lines = new Vector(1, 1);
          MemberInfo line;
          (line = new MemberInfo()).colour = 0;
          line.text = ((String)extraLines.elementAt(i));
          line.style = 1;
          lines.addElement(line);
          addQueue(lines);
        }
      }
    }
    if (item.levelReq > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer = new StringBuffer();
      MemberInfo line = new MemberInfo();
      (buffer = new StringBuffer()).append("Cấp Độ Yêu Cầu: ");
      buffer.append(item.levelReq);
      buffer.append(".");
      // Level requirement turns to colour 16711680 only when it exceeds the current unit's level.
      // An equal level shows colour 0.
      line.colour = (item.levelReq > BattleUnit.current.playerLevel ? 16711680 : 0);
      line.text = buffer.toString();
      line.style = 0;
      lines.addElement(line);
      addQueue(lines);
    }
    // Durability appears only when maxDurability is above 0, written as current / max.
    if (item.maxDurability > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Độ Bền: ");
      buffer.append(item.durability);
      buffer.append(" / ");
      buffer.append(item.maxDurability);
      MemberInfo line = new MemberInfo();
      line.colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    byte statIndex;
    // statValues runs parallel to statIds: the position found for an id in statIds reads its value
    // from statValues.
    if ((statIndex = indexOfId((byte)8, item.statIds)) > 0) {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("HP Tối Đa ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      // Wrapped pieces are all added to one vector, so a long stat line is queued as a single
      // block. Unwrapped entries get a vector of their own per line.
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 372752;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)9, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tái tạo ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" HP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2157081;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)10, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hồi phục ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" HP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 318468;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)11, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("MP Tối Đa ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2649795;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)12, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tái tạo ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" MP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2394099;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)13, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hồi phục ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      buffer.append(" MP / giây");
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 4299516;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)14, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Sức Mạnh ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)18, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Nhanh Nhẹn ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)16, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Nhẫn Nại ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)15, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Trí Tuệ ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)17, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tinh Thần ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)19, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("May Mắn ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    // Min and max ids are looked up separately. The range line prints the max value whenever the
    // min id is present, so an item carrying one must carry the other.
    byte physicalMinIndex = indexOfId((byte)20, item.statIds);
    byte physicalMaxIndex = indexOfId((byte)21, item.statIds);
    if (physicalMinIndex > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[physicalMinIndex] > 99999 ? "S.Thương V.Lý: " : "Sát Thương Vật Lý: ");
      buffer.append(item.statValues[physicalMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[physicalMaxIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 14112562;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)22, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[statIndex] > 99999 ? "S.Mạnh C.Kích " : "Sức Mạnh Công Kích ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 14490163;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if (item.attackRange > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tầm Đánh: ");
      buffer.append(item.attackRange);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.attackSpeed > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tốc Độ Đánh: ");
      // attackSpeed is in thousandths and is shown with one truncated decimal. For example, 1250
      // gives 1250 / 1000 = 1 and 250 / 100 = 2, so "1.2"; 1999 shows "1.9".
      buffer.append(item.attackSpeed / 1000);
      buffer.append(".");
      buffer.append(item.attackSpeed % 1000 / 100);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)25, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Phòng Thủ ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 8347963;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    String defenseIgnore;
    // Penetration text is appended as given, without formatting. A null string adds no line.
    if ((defenseIgnore = item.defenseIgnore) != null)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Xuyên Phòng Thủ ");
      buffer.append("+ ");
      buffer.append(defenseIgnore);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 12587840;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    // Crit, hit and dodge rates are whole percentages and are shown only when above 0.
    if (item.critRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Bạo Kích Vật Lý ");
      buffer.append("+ ");
      buffer.append(item.critRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    // Magic damage uses the same min/max pairing and 99999 label threshold as physical damage.
    byte magicMinIndex = indexOfId((byte)28, item.statIds);
    byte magicMaxIndex = indexOfId((byte)29, item.statIds);
    if (magicMinIndex > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[magicMinIndex] > 99999 ? "S.Thương P.Thuật: " : "Sát Thương Phép Thuật: ");
      buffer.append(item.statValues[magicMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[magicMaxIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 3510004;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)30, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(item.statValues[statIndex] > 99999 ? "S.Mạnh P.Thuật " : "Sức Mạnh Phép Thuật ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 4498341;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    // Each elemental attack below pairs two consecutive ids as min and max: 31/32, 33/34, 35/36,
    // 37/38 and 39/40.
    byte lightMinIndex = indexOfId((byte)31, item.statIds);
    byte lightMaxIndex = indexOfId((byte)32, item.statIds);
    if (lightMinIndex > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Quang Công: ");
      buffer.append(item.statValues[lightMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[lightMaxIndex]);
      // Element bonus reads slot 2 of elements when elementLayout is 1 and slot 4 when it is 2.
      // With layout 1, the array therefore needs at least three entries. For example, element
      // value 15 with damage 100 - 140 averages to 120, and (15 * 120 * 10 + 50) / 100 gives 180,
      // so the line ends with " (180)".
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        // element value times the average damage, divided by ten and rounded
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[lightMinIndex] + item.statValues[lightMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte darkMinIndex = indexOfId((byte)33, item.statIds);
    byte darkMaxIndex = indexOfId((byte)34, item.statIds);
    if (darkMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hắc Công: ");
      buffer.append(item.statValues[darkMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[darkMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        // Same bonus formula and element slot as the light line. The average is integer-divided
        // first, so 101 - 140 averages to 120, not 120.5.
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[darkMinIndex] + item.statValues[darkMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte fireMinIndex = indexOfId((byte)35, item.statIds);
    byte fireMaxIndex = indexOfId((byte)36, item.statIds);
    if (fireMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Hỏa Công: ");
      buffer.append(item.statValues[fireMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[fireMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[fireMinIndex] + item.statValues[fireMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte iceMinIndex = indexOfId((byte)37, item.statIds);
    byte iceMaxIndex = indexOfId((byte)38, item.statIds);
    if (iceMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Băng Công: ");
      buffer.append(item.statValues[iceMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[iceMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[iceMinIndex] + item.statValues[iceMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    byte earthMinIndex = indexOfId((byte)39, item.statIds);
    byte earthMaxIndex = indexOfId((byte)40, item.statIds);
    if (earthMinIndex != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Thổ Công: ");
      buffer.append(item.statValues[earthMinIndex]);
      buffer.append(" - ");
      buffer.append(item.statValues[earthMaxIndex]);
      if ((elementLayout != 0) && (item.elements[(elementLayout == 1 ? 2 : 4)] > 0))
      {
        int bonus = (item.elements[(elementLayout == 1 ? 2 : 4)] * ((item.statValues[earthMinIndex] + item.statValues[earthMaxIndex]) / 2) * 10 + 50) / 100;
        buffer.append(" (");
        buffer.append(bonus);
        buffer.append(")");
      }
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)41, item.statIds)) > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Kháng Phép (Ngũ Hành) ");
      buffer.append("+ ");
      buffer.append(item.statValues[statIndex]);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 2126770;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    // Resist lines are built from the same elements and stat arrays as the bonus lines and queued
    // one per entry.
    if (!(extraLines = buildResistLines(item.elements, item.statIds, item.statValues)).isEmpty()) {
      for (byte i = 0; i < extraLines.size(); i++)
      {
        Vector lines = new Vector(1, 1);
        MemberInfo line;
        (line = new MemberInfo()).colour = 0;
        line.text = ((String)extraLines.elementAt(i));
        line.style = 1;
        lines.addElement(line);
        addQueue(lines);
      }
    }
    String magicIgnore;
    // Magic penetration follows the same pattern as defense penetration: any non-null string is
    // shown as-is.
    if ((magicIgnore = item.magicIgnore) != null)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Xuyên Kháng Phép (Ngũ Hành) ");
      buffer.append("+ ");
      buffer.append(magicIgnore);
      String[] wrapped = ArrayUtil.wrap(buffer.toString(), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo line;
        (line = new MemberInfo()).colour = 3765967;
        line.text = wrapped[i];
        line.style = 1;
        lines.addElement(line);
      }
      addQueue(lines);
    }
    if (item.skillCritRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Bạo Kích Phép Thuật ");
      buffer.append("+ ");
      buffer.append(item.skillCritRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.hitRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tỉ Lệ Đánh ");
      buffer.append("+ ");
      buffer.append(item.hitRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if (item.dodgeRate > 0)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Né Tránh ");
      buffer.append("+ ");
      buffer.append(item.dodgeRate);
      buffer.append("%");
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    // Ids 81 and 82 print their raw stat value with no sign.
    if ((statIndex = indexOfId((byte)81, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Sáo Trang: ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    if ((statIndex = indexOfId((byte)82, item.statIds)) != -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Mô Tả: ");
      buffer.append(item.statValues[statIndex]);
      MemberInfo line;
      (line = new MemberInfo()).colour = 969327;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    // Price at the end is used only when goldCost is -1. It prints coinCost under the same "Giá"
    // label and unit as the top price line.
    if (item.goldCost == -1)
    {
      Vector lines = new Vector(1, 1);
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Giá: ");
      buffer.append(item.coinCost);
      buffer.append(" Vàng.");
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = buffer.toString();
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
    }
    // A blank line separates the description from the stats. The description is only added when it
    // is non-null and non-empty, and it is cleaned before wrapping.
    if ((item.description != null) && (!item.description.equals("")))
    {
      Vector lines = new Vector(1, 1);
      MemberInfo line;
      (line = new MemberInfo()).colour = 0;
      line.text = "";
      line.style = 1;
      lines.addElement(line);
      addQueue(lines);
      Vector descriptionLines = new Vector(1, 1);
      // The whole description is wrapped and queued as one block in colour 4217288.
      String[] wrapped = ArrayUtil.wrap(ArrayUtil.cleanText(item.description), ArrayUtil.getWrapWidth());
      for (byte i = 0; i < wrapped.length; i++)
      {
        MemberInfo descriptionLine;
        (descriptionLine = new MemberInfo()).colour = 4217288;
        descriptionLine.text = wrapped[i];
        descriptionLine.style = 1;
        descriptionLines.addElement(descriptionLine);
      }
      addQueue(descriptionLines);
    }
  }
}
