package com.zalsavex.chatassist.generation

/**
 * Always returns 3 lines in fixed tier order with distinct texts.
 */
object TemplateReplyEngine {

    /**
     * Builds the three candidate replies by picking a template set by intent, adjusting it for the
     * persona, and deduplicating the lines before pairing each one with a tier.
     */
    fun generate(
        peerMessage: String,
        intent: ReplyIntent,
        persona: ReplyPersona = ReplyPersona.DEFAULT,
        scene: ReplyScene = ReplyScene.DEFAULT,
    ): GenerationResult {
        // Trimming happens before the check, so whitespace-only input is rejected too; require
        // throws IllegalArgumentException with the given message.
        val msg = peerMessage.trim()
        require(msg.isNotEmpty()) { "peerMessage must not be blank" }
        val ctx = MessageContext.analyze(msg)
        // Every builder returns exactly three lines, which ensureDistinct requires.
        val raw = when (intent) {
            ReplyIntent.ACKNOWLEDGE -> buildAcknowledge(ctx)
            ReplyIntent.HUMOR -> buildHumor(ctx)
            ReplyIntent.SERIOUS -> buildSerious(ctx)
            ReplyIntent.ADVANCE -> buildAdvance(ctx)
            ReplyIntent.SOFTEN -> buildSoften(ctx)
        }
        // Persona flavoring runs before deduplication because stripping characters can leave two
        // lines identical or empty, and ensureDistinct then replaces those.
        val withPersona = applyPersonaFlavor(raw, persona)
        val distinct = ensureDistinct(withPersona, ctx, intent)
        // zip pairs by position, so the first text goes to the first tier of ReplyTier.ordered,
        // and the result is as long as the shorter of the two lists.
        val candidates = ReplyTier.ordered.zip(distinct).map { (tier, text) ->
            ReplyCandidate(tier = tier, text = text)
        }
        // The stored message is the trimmed text, not the original argument; scene is only passed
        // through.
        return GenerationResult(
            msg,
            intent,
            candidates,
            GenerationSource.TEMPLATE,
            persona,
            scene,
        )
    }

    private fun applyPersonaFlavor(texts: List<String>, persona: ReplyPersona): List<String> {
        return when (persona) {
            // FRAME removes every "～" and every "哈哈，" anywhere in a line, then trims, so
            // "谢谢你，被这么说有点不好意思哈哈" stays unchanged because its "哈哈" has no following comma.
            ReplyPersona.FRAME -> texts.map {
                it.replace("～", "")
                    .replace("哈哈，", "")
                    .trim()
            }
            // SPACE strips only the trailing run of these three characters; inner "～" and "！"
            // stay.
            ReplyPersona.SPACE -> texts.map { it.trimEnd('～', '!', '！') }
            else -> texts
        }
    }

    private fun buildAcknowledge(ctx: MessageContext): List<String> {
        val topic = ctx.topicHint
        return when {
            // Branch order settles overlaps: an invite phrased as a question gets these scheduling
            // lines, and each later branch is reached only when all earlier flags are false.
            ctx.isQuestion && ctx.isInvite -> listOf(
                "好呀，我看看时间，到时候跟你确认～",
                "可以啊，我有点期待，你想怎么安排？",
                "安排上了，就差你拍板时间地点了",
            )
            ctx.isQuestion -> listOf(
                "嗯，我觉得${topic}挺好的，你呢？",
                "好问题，我刚想说——${topic}这事我其实挺在意的",
                "问到点上了，说实话我更想听你的想法",
            )
            ctx.isCompliment -> listOf(
                "谢谢你，被这么说有点不好意思哈哈",
                "你嘴真甜，我记下来了",
                "那我可得再努努力，别辜负你这句",
            )
            ctx.isColdOrShort -> listOf(
                "好，收到。",
                "行，那先这样，有空再聊。",
                "嗯，不打扰你了。",
            )
            else -> listOf(
                "嗯，我懂你的意思。",
                "原来是这样，谢谢你说。",
                "明白了，我们接着聊这个也行。",
            )
        }
    }

    private fun buildHumor(ctx: MessageContext): List<String> {
        return when {
            // An invite is checked before a question or a compliment, so a message that is both an
            // invite and a compliment gets the invite jokes.
            ctx.isInvite -> listOf(
                "可以啊，不过我得先确认下：是正经约还是考验我情商？",
                "成，我自带气氛组，你负责地点就行",
                "约就约，放鸽子的人请吃火锅，这规矩你认不认？",
            )
            ctx.isQuestion -> listOf(
                "让我想想……答案在路上，堵车了哈哈",
                "这个问题有陷阱吧？我先观察三秒再答",
                "你这是把我当开卷考试呢，我申请打电话当面答",
            )
            ctx.isCompliment -> listOf(
                "停停停，再夸我要飘了，你得负责扶我",
                "收到，这份彩虹屁我收藏成置顶了",
                "谢谢老板，打赏的话术已到账",
            )
            ctx.isNegative -> listOf(
                "行，那我们换个轻松点的话题，别让今天变成雨天",
                "懂，我先把严肃脸收起来，给你讲个冷笑话垫垫",
                "好，暂停高压模式，进入闲聊防崩溃模式",
            )
            else -> listOf(
                "哈哈，你这话说得我差点把水喷出来",
                "行吧，被你这句逗笑了，继续继续",
                "你这脑回路，我申请加你进我的快乐通讯录",
            )
        }
    }

    private fun buildSerious(ctx: MessageContext): List<String> {
        val topic = ctx.topicHint
        return when {
            // A question is checked before negativity, so a negative question gets the question
            // lines, not the apology lines.
            ctx.isQuestion -> listOf(
                "我想认真回你：关于${topic}，我的想法是比较重视的",
                "这个问题值得好好说。我倾向坦诚一点，你方便细说下你的顾虑吗？",
                "我不会敷衍你。如果你愿意，我们可以把话说开一点",
            )
            ctx.isNegative -> listOf(
                "我听到你的不开心了，抱歉让你有这种感觉",
                "这件事我想认真对待，你方便告诉我卡在哪里吗？",
                "我不想躲。如果你愿意说，我听着，也一起想办法",
            )
            ctx.isInvite -> listOf(
                "我愿意认真对待这次见面，你更倾向什么时间？",
                "可以的。我想确认下彼此预期，避免到时候尴尬",
                "好，那我们定个双方都舒服的安排，你怎么想？",
            )
            else -> listOf(
                "我想认真回应你说的${topic}",
                "谢谢你愿意聊这个，我觉得挺重要的",
                "我理解你的意思了，也希望我们能说得更清楚一点",
            )
        }
    }

    private fun buildAdvance(ctx: MessageContext): List<String> {
        return when {
            ctx.isInvite -> listOf(
                "好呀，那我们定个大概时间？这周还是周末？",
                "可以，我有空。你更想吃饭、喝咖啡还是走走？",
                "成，我这周有两天比较松，你挑一个，我来配合",
            )
            ctx.isQuestion -> listOf(
                "与其文字里猜，不如找个时间当面聊，你觉得呢？",
                "这个问题聊着聊着我更想见到你本人了",
                "我提议：找个轻松场合继续这个话题，你有空吗？",
            )
            // The cold-or-short lines are reached only when the message is neither an invite nor a
            // question.
            ctx.isColdOrShort -> listOf(
                "看你挺忙，不叨扰了——有空的话，周末要不要出来坐坐？",
                "那先这样。你哪天松一点，我们可以找个轻松地方见见。",
                "不急回。若你也想见面，我这边这周有空。",
            )
            else -> listOf(
                "聊得挺舒服的，有机会出来走走吗？",
                "想认识你多一点——下次方便见个面吗？",
                "与其隔着屏幕猜，不如找时间面对面聊，你觉得呢？",
            )
        }
    }

    private fun buildSoften(ctx: MessageContext): List<String> {
        return when {
            // Here negativity comes first, so a negative question gets the apology lines rather
            // than the question lines.
            ctx.isNegative -> listOf(
                "好，我先不争了。你要是愿意，我们缓一缓再说",
                "抱歉，刚才可能让你不舒服了，我不是那个意思",
                "我不想把气氛弄僵。你要是生气了，我认，我们好好说",
            )
            ctx.isColdOrShort -> listOf(
                "看起来你不太方便，我先不吵你了。",
                "没事，你忙。有空再说。",
                "好，不给你压力。",
            )
            ctx.isQuestion -> listOf(
                "这个问题我可能答得不够好，你可以再跟我说说你的想法",
                "如果我理解偏了，你随时纠正我，我不怕被纠正",
                "我们慢慢聊，不用一次说满，舒服最重要",
            )
            else -> listOf(
                "好，那我们把节奏放慢一点",
                "我懂，不想让你有压力，按你的节奏来",
                "没事，聊到哪儿算哪儿，开心就好",
            )
        }
    }

    private fun ensureDistinct(texts: List<String>, ctx: MessageContext, intent: ReplyIntent): List<String> {
        // Throws unless the list has exactly three lines; index i also indexes ReplyTier.ordered,
        // which therefore needs at least three entries.
        require(texts.size == 3)
        val out = texts.toMutableList()
        val seen = mutableSetOf<String>()
        for (i in out.indices) {
            var line = out[i].trim()
            // A blank line, or one equal to an earlier kept line, is replaced by the tier's
            // fallback with i as salt, so a fallback for the first line carries no suffix.
            if (line.isEmpty() || line in seen) {
                line = fallbackLine(ctx, intent, ReplyTier.ordered[i], i)
            }
            // At most 5 retries with increasing salt to escape duplicates.
            var attempt = 0
            while (line in seen && attempt < 5) {
                // Worked case: at i=1 a duplicate gets the fallback with salt 1, "…（1）"; if that
                // is still seen, the loop tries salt 2, then 3, up to salt 6.
                line = fallbackLine(ctx, intent, ReplyTier.ordered[i], i + attempt + 1)
                attempt++
            }
            // Lines are recorded after trimming, so comparisons ignore surrounding whitespace.
            seen.add(line)
            out[i] = line
        }
        return out
    }

    private fun fallbackLine(ctx: MessageContext, intent: ReplyIntent, tier: ReplyTier, salt: Int): String {
        val topic = ctx.topicHint
        // Matches on intent and tier together as a pair; else covers any pair not listed.
        val base = when (intent to tier) {
            ReplyIntent.ACKNOWLEDGE to ReplyTier.SAFE -> "嗯，关于「$topic」我记下了"
            ReplyIntent.ACKNOWLEDGE to ReplyTier.PLUS -> "谢谢你说这个，我想好好接住"
            ReplyIntent.ACKNOWLEDGE to ReplyTier.BOLD -> "这条我认真看了，继续聊？"
            ReplyIntent.HUMOR to ReplyTier.SAFE -> "哈哈，你这句有点意思"
            ReplyIntent.HUMOR to ReplyTier.PLUS -> "笑到了，再来点？"
            ReplyIntent.HUMOR to ReplyTier.BOLD -> "你这情商刺客，我投降"
            ReplyIntent.SERIOUS to ReplyTier.SAFE -> "我想认真聊聊「$topic」"
            ReplyIntent.SERIOUS to ReplyTier.PLUS -> "这件事对我来说挺重要的"
            ReplyIntent.SERIOUS to ReplyTier.BOLD -> "我不想含糊，我们说清楚好吗"
            ReplyIntent.ADVANCE to ReplyTier.SAFE -> "有机会想和你多聊聊"
            ReplyIntent.ADVANCE to ReplyTier.PLUS -> "下次方便见个面吗"
            ReplyIntent.ADVANCE to ReplyTier.BOLD -> "我想把关系往前推一点，你怎么看"
            ReplyIntent.SOFTEN to ReplyTier.SAFE -> "好，我们轻松一点"
            ReplyIntent.SOFTEN to ReplyTier.PLUS -> "不给你压力，慢慢来"
            ReplyIntent.SOFTEN to ReplyTier.BOLD -> "如果刚才气氛不对，我先道个歉"
            else -> "嗯，我在听"
        }
        // A nonzero salt appends a full-width parenthesized number, so salt 2 turns "好，我们轻松一点"
        // into "好，我们轻松一点（2）", which differs from the base and from every other salt.
        return if (salt == 0) base else "$base（$salt）"
    }
}
